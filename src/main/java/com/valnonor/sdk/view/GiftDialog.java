/*
 * Shows one gift record in a styled modal dialog: its card image with rounded corners, its name,
 * an expiry line, an excerpt and the card text, closed by a single button. The record is kept by
 * the constructor and only read in onCreate, where each view is looked up by resource name and
 * then filled.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.MResource;

public class GiftDialog extends AlertDialog {

    private TextView gift_name, time, gift_content, gift_said, sure;
    private ImageView game_icon;
    private GiftResult.JarrayBean datas;

    public GiftDialog(Context context , GiftResult.JarrayBean datas) {
        // The theme id is resolved by name at run time, as every layout and view id in this class
        // is.
        super(context, MResource.getIdByName(context,"style","style_dialog"));
        this.datas = datas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(),"layout","gift_dialog"));

        game_icon = (ImageView) findViewById(MResource.getIdByName(getContext(),"id","game_icon"));
        RequestOptions options = new RequestOptions();
        // Glide's RoundedCorners takes the corner radius in pixels.
        options.transform(new RoundedCorners(15));
        Glide.with(getContext()).load(datas.getCard_image()).apply(options).into(game_icon);

        gift_name = (TextView) findViewById(MResource.getIdByName(getContext(),"id","gift_name"));
        gift_name.setText(datas.getName());

        time = (TextView) findViewById(MResource.getIdByName(getContext(),"id","time"));
        // The end time is shown after a fixed label exactly as the record holds it, with no date
        // formatting.
        time.setText("有效期至:" + datas.getEnd_time());

        gift_content = (TextView) findViewById(MResource.getIdByName(getContext(),"id","gift_content"));
        gift_content.setText(datas.getExcerpt());

        gift_said = (TextView) findViewById(MResource.getIdByName(getContext(),"id","gift_said"));
        gift_said.setText(datas.getCard_context());

        sure = (TextView) findViewById(MResource.getIdByName(getContext(),"id","sure"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm view only closes the dialog; no result is reported to the caller.
                dismiss();
            }
        });
    }

}
