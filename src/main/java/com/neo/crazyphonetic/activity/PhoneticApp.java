/*
 * Application subclass that sets up process-wide static state and serves fixed phonetic teaching
 * data. onCreate registers the instance for getApp, then turns the relative path fields into
 * absolute cache paths and creates their directories. It then makes the instance the default crash
 * handler, which relaunches ActivityMain and kills the process. It loads a native library only
 * when a setting allows it. The list builders create fresh Phonetic and Practice lists from raw
 * and string resources on every call, and their orders line up so that entry i of the practice
 * list matches the i-th real entry of the vowel list followed by the consonant list.
 */
package com.neo.crazyphonetic.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.sdk.NativeLoader;

import com.neo.crazyphonetic.R;
import com.neo.crazyphonetic.entity.Phonetic;
import com.neo.crazyphonetic.entity.Practice;
import com.neo.crazyphonetic.setting.Setting;
import com.neo.crazyphonetic.util.NeoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the handler for uncaught exceptions in every thread, once onCreate installs it.
 */
public class PhoneticApp extends Application implements Thread.UncaughtExceptionHandler {
	/**
	 * Singleton set at the start of onCreate; getApp returns null before the Application has been
	 * created.
	 */
	private static PhoneticApp app;
	/**
	 * Defaults to 1 so that multiplying by it leaves sizes unchanged until something assigns a
	 * real density.
	 */
	public static float mDensity = 1;
	public static float mScreenW, mScreenH;

	@Override
	public void onCreate() {
		// Assigned before anything else so that code reached later in onCreate can already call
		// getApp.
		app = this;

		// Must run before any reader of PATH_AUDIO, PATH_IMG or PATH_TEMP_AVATAR, because until
		// then those fields hold only relative suffixes.
		checkPath();
		// Replaces the default handler for all threads, so an uncaught crash anywhere in the
		// process ends in uncaughtException instead of the system crash dialog.
		Thread.setDefaultUncaughtExceptionHandler(this);

		// The native library is loaded only when this setting reports true; otherwise NativeLoader
		// is never touched.
		if (Setting.isIAdSwitchOn()) {
			NativeLoader.loadNativeLibrary(getApplicationContext(), 0);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable t) {
		// Logged with an empty tag, so filtering logcat by tag will not find this line; the
		// throwable's stack trace is attached.
		Log.e("", "prepare to restart", t);
		Intent intent = new Intent(this, ActivityMain.class);
		// NEW_TASK is required when an Activity is started from an Application context rather than
		// an Activity. CLEAR_TOP removes any activities above an existing ActivityMain in that
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Kills the current process right after handing the launch request to the system, so the
		// broken state is not kept and ActivityMain is brought up by a fresh process.
		Process.killProcess(Process.myPid());
	}

	/**
	 * Chooses the external cache directory when NeoUtils.hasSDCard is true, otherwise the internal
	 * one, and prefixes the path suffixes with it. The prefixing changes the static fields in
	 * place, so it is meant to run once per process; a second call would prepend the cache path
	 * again.
	 */
	private void checkPath() {
		if (NeoUtils.hasSDCard())
			PATH_CACHE = this.getExternalCacheDir().getAbsolutePath();
		else
			PATH_CACHE = this.getCacheDir().getAbsolutePath();

		// Example: with a cache dir of /x/cache, "/audio/" becomes "/x/cache/audio/" and
		// "/image/temp_avatar.jpg" becomes "/x/cache/image/temp_avatar.jpg".
		PATH_AUDIO = PATH_CACHE + PATH_AUDIO;
		PATH_IMG = PATH_CACHE + PATH_IMG;
		PATH_TEMP_AVATAR = PATH_CACHE + PATH_TEMP_AVATAR;

		// Only the audio and image folders are created. The avatar file sits inside the image
		// folder, so it needs no directory of its own. mkdir makes a single level and its result
		// is not checked.
		File f = new File(PATH_AUDIO);
		if (!f.exists())
			f.mkdir();

		f = new File(PATH_IMG);
		if (!f.exists())
			f.mkdir();
	}

	/**
	 * Returns the instance stored by onCreate, or null if called before the Application exists.
	 */
	public static PhoneticApp getApp() {
		return app;
	}

	/**
	 * Action string that other components can use to send and receive the refresh broadcast.
	 */
	public final static String BC_REFRESH_MY_CENTER = "BC_REFRESH_MY_CENTER";

	/**
	 * Category codes 0 to 3; they only need to stay distinct from one another wherever they are
	 * compared.
	 */
	public final static int TYPE_YUANYIN = 0;
	public final static int TYPE_FUYIN = 1;
	public final static int TYPE_ALPHABET = 2;
	public final static int TYPE_WORD = 3;

	/**
	 * Distinct codes for the two download outcomes, chosen high enough not to collide with small
	 * message codes.
	 */
	public final static int MSG_DOWNLOAD_SUCCESS = 1000;
	public final static int MSG_DOWNLOAD_FAILED = 1001;

	// 定义是否刷新myCenter标识
	public static boolean mRefreshFlag = false;

	/**
	 * These start as relative suffixes and become absolute only inside checkPath. PATH_CACHE stays
	 * empty until then.
	 */
	public static String PATH_AUDIO = "/audio/";
	private static String PATH_CACHE = "";
	public static String PATH_IMG = "/image/";
	public static String PATH_TEMP_AVATAR = "/image/temp_avatar.jpg";

	/**
	 * Builds a new list on each call, so callers may change it freely. It holds 20 entries in
	 * fixed order: 7 labelled 单元音, 8 labelled 双元音, then 5 labelled 单元音/长元音. Each entry holds
	 * display text ending in a newline, a raw audio resource, a string resource, a category label
	 * and a description raw resource.
	 */
	public List<Phonetic> getAllYuanyin() {
		List<Phonetic> list = new ArrayList<Phonetic>();
		list.add(new Phonetic("[ ɪ ]\n", R.raw.p_1, R.string.string_i, "单元音", R.raw.desc_i));
		list.add(new Phonetic("[e]\n", R.raw.p_2, R.string.string_e, "单元音", R.raw.desc_e_xiaokou));
		list.add(new Phonetic("[æ]\n", R.raw.p_3, R.string.string_ee, "单元音", R.raw.desc_e_dakou));
		list.add(new Phonetic("[ə]\n", R.raw.p_4, R.string.string_q, "单元音", R.raw.desc_e));
		list.add(new Phonetic("[ʌ]\n", R.raw.p_5, R.string.string_aa, "单元音", R.raw.desc_a_dakou));
		list.add(new Phonetic("[ɒ]\n", R.raw.p_6, R.string.string_o, "单元音", R.raw.desc_a_xiaokou));
		list.add(new Phonetic("[ʊ]\n", R.raw.p_7, R.string.string_u, "单元音", R.raw.desc_u));

		// Each entry from here on pairs its own audio and string resource with its own description
		// resource.
		list.add(new Phonetic("[eɪ]\n", R.raw.p_8, R.string.string_ei, "双元音", R.raw.desc_ei));
		list.add(new Phonetic("[aɪ]\n", R.raw.p_9, R.string.string_ai, "双元音", R.raw.desc_ai));
		list.add(new Phonetic("[ɔɪ]\n", R.raw.p_10, R.string.string_oi, "双元音", R.raw.desc_oi));
		list.add(new Phonetic("[əʊ]\n", R.raw.p_11, R.string.string_eu, "双元音", R.raw.desc_ou));
		list.add(new Phonetic("[aʊ]\n", R.raw.p_12, R.string.string_au, "双元音", R.raw.desc_au));
		list.add(new Phonetic("[ɪə]\n", R.raw.p_13, R.string.string_ie, "双元音", R.raw.desc_ie));
		list.add(new Phonetic("[eə]\n", R.raw.p_14, R.string.string_ea, "双元音", R.raw.desc_er));
		list.add(new Phonetic("[ʊə]\n", R.raw.p_15, R.string.string_ue, "双元音", R.raw.desc_ur));

		list.add(new Phonetic("[i:]\n", R.raw.p_16, R.string.string_i_, "单元音/长元音", R.raw.desc_i_));
		list.add(new Phonetic("[ɜ:]\n", R.raw.p_17, R.string.string_q_, "单元音/长元音", R.raw.desc_ee));
		list.add(new Phonetic("[a:]\n", R.raw.p_18, R.string.string_a_, "单元音/长元音", R.raw.desc_a_dakou_));
		list.add(new Phonetic("[ɔ:]\n", R.raw.p_19, R.string.string_o_, "单元音/长元音", R.raw.desc_a_xiaokou_));
		list.add(new Phonetic("[u:]\n", R.raw.p_20, R.string.string_u_, "单元音/长元音", R.raw.desc_uu));
		return list;
	}

	/**
	 * Builds a new 30-entry list: 10 清辅音, 10 浊辅音, 3 鼻音, 3 似鼻音 and 2 半元音, then 2 blank entries.
	 * Each voiced entry reuses the description resource of the voiceless entry ten places earlier,
	 * for example [b] and [p] both use desc_pb.
	 */
	public List<Phonetic> getAllFuyin() {
		List<Phonetic> list = new ArrayList<Phonetic>();
		list.add(new Phonetic("[p]\n", R.raw.p_21, R.string.string_p, "清辅音", R.raw.desc_pb));
		list.add(new Phonetic("[ t ]\n", R.raw.p_22, R.string.string_t, "清辅音", R.raw.desc_td));
		list.add(new Phonetic("[k]\n", R.raw.p_23, R.string.string_k, "清辅音", R.raw.desc_kg));
		list.add(new Phonetic("[f]\n", R.raw.p_24, R.string.string_f, "清辅音", R.raw.desc_fv));
		list.add(new Phonetic("[θ]\n", R.raw.p_25, R.string.string_th, "清辅音", R.raw.desc_th));
		list.add(new Phonetic("[s]\n", R.raw.p_26, R.string.string_s, "清辅音", R.raw.desc_sz));
		list.add(new Phonetic("[ ʃ ]\n", R.raw.p_27, R.string.string_sh, "清辅音", R.raw.desc_sh));
		list.add(new Phonetic("[tʃ]\n", R.raw.p_28, R.string.string_ch, "清辅音", R.raw.desc_ch));
		list.add(new Phonetic("[ts]\n", R.raw.p_29, R.string.string_ts, "清辅音", R.raw.desc_tsdz));
		list.add(new Phonetic("[tr]\n", R.raw.p_30, R.string.string_tr, "清辅音", R.raw.desc_tr));

		// The voiced block mirrors the order of the voiceless block above, which is why the
		// description resources repeat in the same sequence.
		list.add(new Phonetic("[b]\n", R.raw.p_31, R.string.string_b, "浊辅音", R.raw.desc_pb));
		list.add(new Phonetic("[d]\n", R.raw.p_32, R.string.string_d, "浊辅音", R.raw.desc_td));
		list.add(new Phonetic("[g]\n", R.raw.p_33, R.string.string_g, "浊辅音", R.raw.desc_kg));
		list.add(new Phonetic("[v]\n", R.raw.p_34, R.string.string_v, "浊辅音", R.raw.desc_fv));
		list.add(new Phonetic("[ð]\n", R.raw.p_35, R.string.string_th_, "浊辅音", R.raw.desc_th));
		list.add(new Phonetic("[z]\n", R.raw.p_36, R.string.string_z, "浊辅音", R.raw.desc_sz));
		list.add(new Phonetic("[ʒ]\n", R.raw.p_37, R.string.string_sh_, "浊辅音", R.raw.desc_sh));
		list.add(new Phonetic("[dʒ]\n", R.raw.p_38, R.string.string_ch_, "浊辅音", R.raw.desc_ch));
		list.add(new Phonetic("[dz]\n", R.raw.p_39, R.string.string_dz, "浊辅音", R.raw.desc_tsdz));
		list.add(new Phonetic("[dr]\n", R.raw.p_40, R.string.string_dr, "浊辅音", R.raw.desc_tr));

		list.add(new Phonetic("[m]\n", R.raw.p_41, R.string.string_m, "鼻音", R.raw.desc_m));
		list.add(new Phonetic("[n]\n", R.raw.p_42, R.string.string_n, "鼻音", R.raw.desc_n));
		list.add(new Phonetic("[ŋ]\n", R.raw.p_43, R.string.string_nn, "鼻音", R.raw.desc_eng));

		list.add(new Phonetic("[h]\n", R.raw.p_44, R.string.string_h, "似鼻音", R.raw.desc_h));
		list.add(new Phonetic("[ r ]\n", R.raw.p_45, R.string.string_r, "似鼻音", R.raw.desc_r));
		list.add(new Phonetic("[ l ]\n", R.raw.p_46, R.string.string_l, "似鼻音", R.raw.desc_l));
		list.add(new Phonetic("[ j ]\n", R.raw.p_47, R.string.string_j, "半元音", R.raw.desc_j));
		list.add(new Phonetic("[w]\n", R.raw.p_48, R.string.string_w, "半元音", R.raw.desc_w));

		// The blank entries use empty text and -1 for every resource id. Code that reads this list
		// must skip them rather than pass -1 to a resource lookup or audio player.
		list.add(new Phonetic("", -1, -1, "", -1));
		list.add(new Phonetic("", -1, -1, "", -1));
		return list;
	}

	/**
	 * Builds 26 letter entries whose text is the upper and lower case letter followed by a
	 * bracketed pronunciation, each on its own line. Only the audio resource is set; the string
	 * and description ids are -1 and the label is empty. One blank entry follows, giving 27 in
	 * all.
	 */
	public List<Phonetic> getAllAlphabet() {
		List<Phonetic> list = new ArrayList<Phonetic>();
		list.add(new Phonetic("A a\n[eɪ]\n", R.raw.a, -1, "", -1));
		list.add(new Phonetic("B b\n[bi:]\n", R.raw.b, -1, "", -1));
		list.add(new Phonetic("C c\n[si:]\n", R.raw.c, -1, "", -1));
		list.add(new Phonetic("D d\n[di:]\n", R.raw.d, -1, "", -1));
		list.add(new Phonetic("E e\n[i:]\n", R.raw.e, -1, "", -1));
		list.add(new Phonetic("F f\n[ef]\n", R.raw.f, -1, "", -1));
		list.add(new Phonetic("G g\n[dʒi:]\n", R.raw.g, -1, "", -1));
		list.add(new Phonetic("H h\n[eɪtʃ]\n", R.raw.h, -1, "", -1));
		list.add(new Phonetic("I i\n[aɪ]\n", R.raw.i, -1, "", -1));
		list.add(new Phonetic("J j\n[dʒeɪ]\n", R.raw.j, -1, "", -1));
		list.add(new Phonetic("K k\n[keɪ]\n", R.raw.k, -1, "", -1));
		list.add(new Phonetic("L l\n[el]\n", R.raw.l, -1, "", -1));
		list.add(new Phonetic("M m\n[em]\n", R.raw.m, -1, "", -1));
		list.add(new Phonetic("N n\n[en]\n", R.raw.n, -1, "", -1));
		list.add(new Phonetic("O o\n[əʊ]\n", R.raw.o, -1, "", -1));
		list.add(new Phonetic("P p\n[pi:]\n", R.raw.p, -1, "", -1));
		list.add(new Phonetic("Q q\n[kju:]\n", R.raw.q, -1, "", -1));
		list.add(new Phonetic("R r\n[a:]\n", R.raw.r, -1, "", -1));
		list.add(new Phonetic("S s\n[es]\n", R.raw.s, -1, "", -1));
		list.add(new Phonetic("T t\n[ti:]\n", R.raw.t, -1, "", -1));
		list.add(new Phonetic("U u\n[ju:]\n", R.raw.u, -1, "", -1));
		list.add(new Phonetic("V v\n[vi:]\n", R.raw.v, -1, "", -1));
		list.add(new Phonetic("W w\n['dʌblju:]\n", R.raw.w, -1, "", -1));
		list.add(new Phonetic("X x\n[eks]\n", R.raw.x, -1, "", -1));
		list.add(new Phonetic("Y y\n[wai]\n", R.raw.y, -1, "", -1));
		list.add(new Phonetic("Z z\n[zi:]\n", R.raw.z, -1, "", -1));

		// The trailing blank entry has no audio either, so code that plays sounds from this list
		// must check for -1 first.
		list.add(new Phonetic("", -1, -1, "", -1));
		return list;
	}

	/**
	 * Builds a new list of 48 practice sets, one per real phonetic entry. Entries 0 to 19 follow
	 * the order of getAllYuanyin and entries 20 to 47 follow the first 28 of getAllFuyin. Each set
	 * has a slash-delimited symbol, an array of six words, and an index-aligned array in which
	 * element i gives the transcription and a newline, then the meaning, for word i.
	 */
	public List<Practice> getAllPractice() {
		List<Practice> list = new ArrayList<Practice>();
		list.add(new Practice("/ɪ/", new String[] { "picture", "big", "twenty", "happy", "decide", "delicious" },
				new String[] { "['pɪktʃə]\n图片", "[bɪg]\n大的", "['twentɪ]\n二十", "['hæpɪ]\n快乐的", "[dɪ'saɪd]\n决定",
						"[dɪ'lɪʃəs]\n美味的" }));

		list.add(new Practice("/e/", new String[] { "head", "bread", "lesson", "better", "desk", "pleasure" },
				new String[] { "[hed]\n头", "[bred]\n面包", "['les(ə)n]\n课", "['betə]\n较好的", "[desk]\n办公桌",
						"['pleʒə]\n快乐、使高兴" }));

		list.add(new Practice("/æ/", new String[] { "bag", "hat", "map", "black", "back", "flag" }, new String[] {
				"[bæg]\n袋子 ", "[hæt]\n帽子", "[mæp]\n地图", "[blæk]\n黑色", "[bæk]\n后面", "[flæg]\n标志 " }));

		list.add(new Practice("/ə/", new String[] { "China", "together", "tomorrow", "around", "forget", "away" },
				new String[] { "['tʃaɪnə]\n中国 ", "[tə'geðə]\n一起，同时", "[tə'mɒrəʊ]\n明天",
						"[ə'raʊnd]\n四处，在...周围", "[fə'get]\n忘记", "[ə'weɪ]\n离开 " }));

		// Some detail strings begin or end with a space, so comparing them exactly or splitting
		// them by position has to allow for that.
		list.add(new Practice("/ʌ/", new String[] { "mother", "supper", "bus", "come", "up", "love" },
				new String[] { " ['mʌðə]\n母亲", " ['sʌpə]\n晚饭", "[bʌs]\n公共汽车 ", "[kʌm]\n来", " [ʌp]\n在...之上 ",
						" [lʌv]\n爱" }));

		list.add(new Practice("/ɒ/", new String[] { "orange", "dog", "lost", "log", "what", "wash" }, new String[] {
				"['ɒrɪndʒ]\n橙色，桔子", "[dɒɡ]\n狗", "[lɒst]\n失败，失去的 ", "[lɒɡ]\n记录，日志", "[wɒt]\n什么", "[wɒʃ]\n洗涤" }));

		list.add(new Practice("/ʊ/", new String[] { "look", "good", "foot", "book", "should", "full" }, new String[] {
				"[lʊk]\n看", "[ɡʊd]\n好，好处", "[fʊt]\n脚，英尺", "[bʊk]\n书", "[ʃʊd]\n应该", "[fʊl]\n全部，完整" }));

		list.add(new Practice("/eɪ/", new String[] { "name", "cake", "away", "say", "may", "break" }, new String[] {
				"[neɪm]\n名字", "[keɪk]\n蛋糕", "[ə'weɪ]\n离开", "[seɪ]\n说", " [meɪ]\n可能，也许", "[breɪk]\n打破" }));

		list.add(new Practice("/aɪ/", new String[] { "bike", "nine", "five", "rice", "write", "my" }, new String[] {
				"[baɪk]\n自行车", "[naɪn]\n九", "[faɪv]\n五", "[raɪs]\n米饭，稻", " [raɪt]\n写", "[maɪ]\n我的" }));

		list.add(new Practice("/ɔɪ/", new String[] { "boy", "toy", "toilet", "oil", "noise", "enjoy" }, new String[] {
				"[bɔɪ]\n男孩", "[tɔɪ]\n玩具", "['tɔɪlət]\n厕所", "[ɔɪl]\n油，石油", "[nɔɪz]\n噪音，谣传", "[ɪn'dʒɔɪ]\n欣赏，享受" }));

		list.add(new Practice("/əʊ/", new String[] { "home", "cold", "host", "ghost", "know", "row" }, new String[] {
				"[həʊm]\n家乡，国内的", "[kəʊld]\n寒冷，感冒", "[həʊst]\n主机，主持", " [gəʊst]\n鬼，幽灵", "[nəʊ]\n了解，知道",
				"[rəʊ]\n行、排，划船" }));

		list.add(new Practice("/aʊ/", new String[] { "house", "out", "about", "blouse", "around", "flower" },
				new String[] { "[haʊs]\n住宅，家庭", "[aʊt]\n外面的，出局", "[ə'baʊt]\n大于，大致", "['blaʊz]\n宽松的上衣，女装衬衫",
						"[ə'raʊnd]\n四处，在...周围", "['flaʊə]\n花，使开花" }));

		list.add(new Practice("/iə/", new String[] { "beer", "deer", "ear", "near", "dear", "here" }, new String[] {
				" [bɪə]\n啤酒", "[dɪə]\n鹿", "[ɪə]\n耳朵", "[nɪə]\n靠近", "[dɪə]\n亲爱的，亲爱的人", "[hɪə]\n这里" }));

		list.add(new Practice("/eə/", new String[] { "pear", "bear", "chair", "air", "where", "their" }, new String[] {
				"[peə]\n梨", "[beə]\n熊，忍受", "[tʃeə]\n椅子", " [eə]\n空气，使通风", "[weə]\n哪里", "[ðeə]\n他（她，它）们的" }));

		list.add(new Practice("/ʊə/", new String[] { "sure", "poor", "tour", "pure", "cure", "mature" }, new String[] {
				" [ʃʊə]\n确信的", "[pʊə]\n贫穷的，可怜的", "[tʊə]\n旅行", "[pjʊə]\n纯粹的", "[kjʊə]\n治疗", "[mə'tʃʊə]\n成熟的" }));

		list.add(new Practice("/i:/", new String[] { "tree", "sheep", "meet", "see", "tea", "teacher" }, new String[] {
				"[tri:]\n树", "[ʃi:p]\n羊", "[mi:t]\n集会，相遇", "[si:]\n看见，理解", "[ti:]\n茶叶，给...沏茶", "['ti:tʃə]\n老帅" }));

		list.add(new Practice("/ɜ:/", new String[] { "burn", "murder", "turtle", "early", "earth", "work" },
				new String[] { "[bɜ:n]\n灼伤", "['mɜ:də]\n谋杀，杀人", "['tɜ:t(ə)l]\n龟，海龟", "['ɜ:lɪ]\n早期的，早熟的",
						"[ɜ:θ]\n地球，陆地", "[wɜ:k]\n工作" }));

		list.add(new Practice("/a:/", new String[] { "car", "farm", "card", "arm", "garden", "ask" }, new String[] {
				"[kɑː]\n汽车", "[fɑːm]\n内场，养殖", " [kɑːd]\n卡片，纸牌", "[ɑːm]\n手臂，武器", "['gɑːd(ə)n]\n花园，菜园", "[ɑːsk]\n问" }));

		list.add(new Practice("/ɔ:/", new String[] { "small", "wall", "talk", "call", "warm", "daughter" },
				new String[] { "[smɔːl]\n小的，少的", "[wɔːl]\n墙壁", "[tɔːk]\n谈话，演讲", "[kɔːl]\n呼叫，招集", "[wɔːm]\n取暖，温暖的", "['dɔːtə]\n女儿" }));

		list.add(new Practice("/u:/", new String[] { "zoo", "school", "room", "goose", "tooth", "who" }, new String[] {
				"[zuː]\n动物园", "[skuːl]\n学校", "[ruːm]\n房间", "[guːs]\n鹅", "[tuːθ]\n牙齿", "[huː]\n谁，什么人" }));

		list.add(new Practice("/p/", new String[] { "pea", "peach", "pig", "pink", "purple", "map" }, new String[] {
				"[pi:]\n豌豆", "[pi:tʃ]\n桃子，告发", "[pɪg]\n猪", "[pɪŋk]\n粉红色", "['pɜ:p(ə)l]\n紫色，紫色的，使成紫色", "[mæp]\n地图" }));

		list.add(new Practice("/t/", new String[] { "town", "taxi", "to", "boat", "ten", "twelve" }, new String[] {
				"[taʊn]\n城镇", "['tæksɪ]\n出租车", "[tuː]\n到，向前", " [bəʊt]\n小船", "[ten]\n十，十个", "[twelv]\n十二，十二个" }));

		list.add(new Practice("/k/", new String[] { "come", "cap", "cat", "bike", "cake", "black" }, new String[] {
				"[kʌm]\n来，开始", "[kæp]\n盖，帽子", "[kæt]\n猫，猫科动物", "[baɪk]\n自行车", "[keɪk]\n蛋糕", "[blæk]\n黑色，黑人" }));

		list.add(new Practice("/f/", new String[] { "fish", "frog", "foot", "face", "farm", "friend" }, new String[] {
				"[fɪʃ]\n鱼，钓鱼", "[frɒg]\n青蛙", "[fʊt]\n脚，英尺", "[feɪs]\n脸，表面", "[fɑːm]\n内场，养殖", "[frend]\n朋友，赞助者" }));

		list.add(new Practice("/θ/", new String[] { "three", "mouth", "thank", "eighth", "forth", "tenth" }, new String[] {
				"[θri:]\n三，三个", "[maʊθ]\n口", "[θæŋk]\n感谢", "[eɪθ]\n第八，八分之一", "[fɔːθ]\n向前，自...以后", "[tenθ]\n第十，十分之一" }));

		list.add(new Practice("/s/", new String[] { "snake", "small", "study", "bus", "sing", "face" }, new String[] {
				"[sneɪk]\n蛇，阴险的人", "[smɔːl]\n小的，少的", "['stʌdɪ]\n学习，研究", "[bʌs]\n公共汽车", " [sɪŋ]\n演唱，唱歌",
				"[feɪs]\n脸，表面" }));

		list.add(new Practice("/ʃ/", new String[] { "ship", "sheep", "shop", "she", "push", "cash" }, new String[] {
				"[ʃɪp]\n船，上船", " [ʃi:p]\n羊", "[ʃɒp]\n商店，购物", "[ʃiː]\n她", "[pʊʃ]\n推，增加", " [kæʃ]\n现金，将...兑换" }));

		list.add(new Practice("/tʃ/", new String[] { "chink", "China", "peach", "beach", "chicken", "chair" }, new String[] {
				"[tʃɪŋk]\n裂缝，叮当响", "['tʃaɪnə]\n中国", "[pi:tʃ]\n桃子，告发", "[bi:tʃ]\n海滩", "['tʃɪkɪn]\n鸡肉，胆小鬼",
				"[tʃeə]\n椅子" }));

		// The last three detail strings here contain only the meaning, with no bracketed
		// transcription and no newline, so splitting on the newline gives just one piece for them.
		list.add(new Practice("/ts/", new String[] { "students", "coats", "cats", "hats", "boats", "ants" },
				new String[] { "['stjʊdnts]\n学生（的复数）", "[kəʊts]\n外套（的复数）", "[kæts]\n猫（的复数）", "帽子（的复数）",
						"船（的复数）", "蚂蚁（的复数）" }));

		list.add(new Practice("/tr/", new String[] { "try", "tree", "truck", "trace", "train", "trousers" }, new String[] {
				"[traɪ]\n尝试", "[triː]\n树", "[trʌk]\n卡车", "[treɪs]\n痕迹", "[treɪn]\n火车，训练", "['traʊzəz]\n裤子，长裤" }));

		list.add(new Practice("/b/", new String[] { "bee", "big", "black", "bear", "book", "banana" }, new String[] {
				"[biː]\n蜜蜂，勤劳的人", "[bɪg]\n大的，大量地", "[blæk]\n黑色，黑人", "[beə]\n熊，忍受", "[bʊk]\n书，预定", "[bə'nɑːnə]\n香蕉" }));

		list.add(new Practice("/d/", new String[] { "bed", "dad", "do", "need", "duck", "head" }, new String[] {
				"[bed]\n床，基础", " [dæd]\n爸爸", " [duː]\n做", "[niːd]\n需要", "[dʌk]\n鸭子", "[hed]\n头" }));

		list.add(new Practice("/g/", new String[] { "bag", "pig", "dog", "egg", "girl", "ground" }, new String[] {
				"[bæg]\n袋子", "[pɪg]\n猪", "[dɒg]\n狗，卑鄙的人", "[eg]\n蛋", "[gɜ:l]\n女孩，菇凉", " [graʊnd]\n地面，土地的" }));

		list.add(new Practice("/v/", new String[] { "vest", "very", "live", "leave", "vertical", "valid" }, new String[] {
				" [vest]\n背心，汗衫", "['verɪ]\n很，非常，甚至", "[lɪv]\n活的，生动的，生存", "[liːv]\n离开，同意", "['vɜ:tɪk(ə)l]\n垂直线，垂直的",
				"['vælɪd]\n有效的，合法的" }));

		list.add(new Practice("/ð/", new String[] { "with", "this", "that", "these", "those", "there" }, new String[] {
				"[wɪð]\n用，和...在一起", "[ðɪs]\n这，这个", "[ðæt]\n那，那个", "[ðiːz]\n这些，这些的 ", "[ðəʊz]\n那些，那些的", "[ðeə]\n在那里，那个地方" }));

		list.add(new Practice("/z/", new String[] { "zoo", "zebra", "jazz", "zero", "zip", "zig" }, new String[] {
				" [zuː]\n动物园", " ['ziːbrə]\n斑马，有斑纹的", "[dʒæz]\n爵士乐", "['zɪərəʊ]\n零，零点", "[zɪp]\n拉链", "[zɪg]\n急转，转弯" }));

		list.add(new Practice("/ʒ/", new String[] { "measure", "pleasure", "decision", "usually", "television",
				"casual" }, new String[] { "['meʒə]\n测量", "['pleʒə]\n快乐，使高兴", "[dɪ'sɪʒ(ə)n]\n决定", "['jʊʒʊəlɪ]\n通常经常",
				"['telɪvɪʒ(ə)n]\n电视", "['kæʒjʊəl]\n便装，随便的" }));

		list.add(new Practice("/dʒ/", new String[] { "orange", "juice", "page", "job", "jump", "jeep" }, new String[] {
				"['ɒrɪn(d)ʒ]\n橙色，桔子", "[dʒuːs]\n果汁，汁", "[peɪdʒ]\n页", "[dʒɒb]\n工作，职业", "[dʒʌmp]\n跳跃", "[dʒiːp]\n吉普车" }));

		// Only the first and last two strings here carry a transcription; the other three are
		// meaning text alone.
		list.add(new Practice("/dz/", new String[] { "beds", "hands", "cards", "bands", "codes", "odds" }, new String[] {
				"[beds]\n床上用品", "手（的复数）", "卡片（的复数）", "乐队，法官", "['kəʊdz]\n守则，规范", "[ɒdz]\n几率，胜算" }));

		list.add(new Practice("/dr/", new String[] { "dress", "drink", "drain", "drop", "droll", "drill" }, new String[] {
				"[dres]\n连衣裙，给...穿衣", "[drɪŋk]\n酒，饮料", "[dreɪn]\n下水道，排水管", "[drɒp]\n滴，落下", "[drəʊl]\n小丑，开玩笑", "[drɪl]\n训练，钻孔机" }));

		list.add(new Practice("/m/", new String[] { "monkey", "milk", "some", "come", "man", "much" }, new String[] {
				"['mʌŋkɪ]\n猴子，顽童", "[mɪlk]\n牛奶，挤奶", "[sʌm]\n一些", "[kʌm]\n来，开始，发生", "[mæn]\n男人，人类", "[mʌtʃ]\n许多，大量，大量的" }));

		list.add(new Practice("/n/", new String[] { "nose", "son", "sun", "chicken", "pen", "can" }, new String[] {
				"[nəʊz]\n鼻子，嗅觉", "[sʌn]\n儿子，孩子", "[sʌn]\n太阳，晒太阳", "['tʃɪkɪn]\n鸡肉，胆小鬼", "[pen]\n钢笔，作家", "[kæn]\n能，罐头" }));

		list.add(new Practice("/ŋ/", new String[] { "king", "sing", "English", "ink", "link", "ring" }, new String[] {
				"[kɪŋ]\n国王", "[sɪŋ]\n演唱，歌唱", "['ɪŋɡlɪʃ]\n英语，英国人", "[ɪŋk]\n墨水", " [lɪŋk]\n连接", "[rɪŋ]\n戒指，铃声" }));

		list.add(new Practice("/h/", new String[] { "hello", "hurry", "hey", "house", "hand", "hair" }, new String[] {
				"[hə'ləʊ]\n表示问候", "['hʌrɪ]\n匆忙，急忙", "[heɪ]\n干草，你好", "[haʊs]\n住宅，家庭", "[hænd]\n手，手艺，帮助", "[heə]\n头发" }));

		list.add(new Practice("/r/", new String[] { "rabbit", "red", "rice", "rain", "radio", "room" }, new String[] {
				"['ræbɪt]\n兔子", "[red]\n红色，红色的", "[raɪs]\n米饭，稻", "[reɪn]\n雨，下雨", "['reɪdɪəʊ]\n收音机", "[ruːm]\n房间" }));

		list.add(new Practice("/l/", new String[] { "look", "leg", "lake", "late", "lie", "land" }, new String[] {
				"[lʊk]\n看，样子，面容", "[leg]\n腿，支柱", "[leɪk]\n湖，深红色颜料", " [leɪt]\n晚的，迟的", "[laɪ]\n谎言，说谎", "[lænd]\n国土，陆地" }));

		list.add(new Practice("/j/", new String[] { "yellow", "yes", "you", "year", "young", "yoghourt" }, new String[] {
				"['jeləʊ]\n黄色，黄色的，黄种人", "[jes]\n是，是的", " [juː]\n你，你们", "[jɪə]\n年", "[jʌŋ]\n年轻的，年轻人", "['jɒɡət]\n酸奶" }));

		list.add(new Practice("/w/", new String[] { "water", "white", "window", "wake", "work", "way" }, new String[] {
				"['wɔːtə]\n水", "[waɪt]\n白色，白色的，白种人", "['wɪndəʊ]\n窗", "[weɪk]\n叫醒，醒来", "[wɜ:k]\n工作 ", "[weɪ]\n方法，道路" }));
		// The returned list has no blank entries, unlike the consonant and alphabet lists.
		return list;
	}
}
