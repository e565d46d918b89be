// Stands in for Umeng's update-dialog button listener.
package com.umeng.update;

/**
 * Declares no methods here, unlike Umeng's, whose onClick(int) reports the pressed dialog button.
 */
public interface UmengDialogButtonListener {
}
