/*
 * Stand-in for the ssy185 game-helper SDK (com.ssy185.sdk.gamehelper), which no registry serves:
 * a game-helper floater the platform server can switch on. showFloater adds a small TextView
 * ("助手", background in the template's colour) to the activity's decor view, at the right edge,
 * vertically centred, at most once per activity; the view has tag and content description
 * FLOATER_TAG ("game_helper_floater").
 */
package com.ssy185.sdk.gamehelper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ssy185.sdk.gamehelper.widget.floater.Template;

public final class GameHelper {

    static final String FLOATER_TAG = "game_helper_floater";

    private static final GameHelper INSTANCE = new GameHelper();

    private Activity activity;
    private Template template;

    private GameHelper() {
    }

    public static GameHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Template template) {
        this.activity = activity;
        this.template = template;
    }

    public void showFloater() {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(FLOATER_TAG) != null) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText("助手");
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor((template != null ? template : Template.BLUE).color());
        view.setTag(FLOATER_TAG);
        view.setContentDescription(FLOATER_TAG);
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
