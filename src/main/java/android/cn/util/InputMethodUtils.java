/*
 * Hides the soft keyboard when a touch falls outside the EditText that has focus. Touches inside
 * it, or any touch while focus is elsewhere or absent, leave the keyboard alone.
 */
package android.cn.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    // 隐藏输入法
    public static void hideInputMethodPad(Context context, View view, MotionEvent ev) {
        InputMethodManager lp_imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isShouldHideInput = isShouldHideInput(view.findFocus(), ev);
        if (lp_imm != null && isShouldHideInput) {
            lp_imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //判定当前点击坐标对应的View是否为EditText，如果是，则进行输入框外围的焦点事件
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds come from the view's position in its window and are strict, with 15 extra
            // pixels above the top: an EditText at left 100, top 200, 300 wide and 50 high keeps
            // the keyboard only for x strictly between 100 and 400 and y strictly between 185 and
            // 250.
            if (event.getX() > left
                    && event.getX() < right
                    && event.getY() > top - 15
                    && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
