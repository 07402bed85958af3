/*
 * Builds a grid picker of emoji characters and reports a tapped one to a listener. The constructor
 * inflates the layout first and then fills the grid, because the fill step adds cells into the
 * GridLayout that the inflate step looks up. Each entry starts as a hex code point string, is
 * converted in place to its character text, and becomes one centered, tappable TextView. Callers
 * embed the result through getView.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class EmojiView {
    private Activity activity;
    private View view;
    private GridLayout gridlayout;
    /**
     * Holds hex code point strings until the first loop in initdata replaces each one with the
     * character text it encodes.
     */
    private List<String> emojiData = new ArrayList<>();
    private EmojiListener emojiListener;

    public interface EmojiListener {
        void selectEmoji(String content);
    }

    /**
     * The listener may be null; the cells are then still shown but get no click handler.
     */
    public EmojiView(Activity context, EmojiListener emojiListener) {
        this.activity = context;
        this.emojiListener = emojiListener;
        // initview must run first: initdata adds cells to gridlayout, which stays null until the
        // layout has been inflated.
        initview();
        initdata();
    }

    private void initview() {
        view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "emoji_layout"), null);
        gridlayout = (GridLayout) view.findViewById(MResource.getIdByName(activity, "id", "gridlayout"));
    }

    private void initdata() {
        // Unicode code points (hex) of the offered emoji
        emojiData.add("1f620");
        emojiData.add("1f629");
        emojiData.add("1f632");
        emojiData.add("1f61e");
        emojiData.add("1f635");
        emojiData.add("1f630");
        emojiData.add("1f612");
        emojiData.add("1f60d");
        emojiData.add("1f624");
        emojiData.add("1f61c");
        emojiData.add("1f61d");
        emojiData.add("1f60b");
        emojiData.add("1f618");
        emojiData.add("1f61a");
        emojiData.add("1f637");
        emojiData.add("1f633");
        emojiData.add("1f603");
        emojiData.add("1f605");
        emojiData.add("1f606");
        emojiData.add("1f601");
        emojiData.add("1f602");
        emojiData.add("1f60a");
        emojiData.add("1f604");
        emojiData.add("1f622");
        emojiData.add("1f62d");
        emojiData.add("1f628");
        emojiData.add("1f623");
        emojiData.add("1f621");
        emojiData.add("1f60c");
        emojiData.add("1f616");
        emojiData.add("1f614");
        emojiData.add("1f631");
        emojiData.add("1f62a");
        emojiData.add("1f60f");
        emojiData.add("1f613");
        emojiData.add("1f625");
        emojiData.add("1f62b");
        emojiData.add("1f609");


        // Parsed as base 16 and then converted: "1f620" gives 128544, which is above 0xFFFF, so
        // Character.toChars returns a surrogate pair and the resulting String has length 2.
        for (int i = 0; i < emojiData.size(); i++) {
            emojiData.set(i, new String(Character.toChars(Integer.parseInt(emojiData.get(i), 16))));
        }

        for (int i = 0; i < emojiData.size(); i++) {
            final TextView textView = new TextView(activity);
            textView.setText(emojiData.get(i));
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setId(View.generateViewId());
            gridlayout.addView(textView);
            // Read back after addView, since the GridLayout gives a child without params its
            // default LayoutParams at that point; they are cast and edited in place.
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) textView.getLayoutParams();
            // Below Lollipop no row or column spec is set, so the cells keep the grid's default
            // placement and get no weights or margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Six cells per row, each with weight 1, so the columns share the width evenly;
                // the 38 entries fill rows 0 to 5 and put indices 36 and 37 in columns 0 and 1 of
                // row 6.
                params.columnSpec = GridLayout.spec(i % 6, 1f);
                params.rowSpec = GridLayout.spec(i / 6, 1f);
                params.bottomMargin = 25;
                params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(params);
            }
            if (emojiListener != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the cell's displayed text, which is the converted character and
                        // not the hex string.
                        emojiListener.selectEmoji(textView.getText().toString());
                    }
                });
            }
        }
    }

    /**
     * Returns the inflated root, which has no parent, so the caller must add it to a container to
     * show it.
     */
    public View getView() {
        return view;
    }
}
