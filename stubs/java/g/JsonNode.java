// Stands in for the Bmob SDK's JSON node (g.JsonNode): wraps one org.json value.
package g;

import org.json.JSONObject;

public class JsonNode {
	private final Object mValue;

	public JsonNode(Object value) {
		mValue = value;
	}

	public JsonNode asObject() {
		if (!(mValue instanceof JSONObject)) {
			throw new IllegalStateException("not an object: " + mValue);
		}
		return this;
	}

	public JsonNode get(String name) {
		return new JsonNode(((JSONObject) mValue).opt(name));
	}

	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
