/*
 * Shows a real-name dialog where the user types a name and an ID number, and hands the confirm and
 * cancel taps to a ClickListenerInterface set through setClicklistener. onCreate inflates the
 * layout, wires the two links and the buttons, hides cancel when RealNameDialogType is 1, then
 * starts getdata. getdata fetches a JSON reply off the main thread and stores its "c" string in
 * url. The coupon link checks url before it opens its deep link.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends AlertDialog {
    private Context context;
    private EditText et_name, et_identify;
    private TextView btn_cancel, btn_in;
    /**
     * Must be set through setClicklistener before either button is tapped, since ClickListener
     * calls it with no null check.
     */
    private ClickListenerInterface clickListenerInterface;

    private int type = 1;

    /**
     * Filled only by a getdata reply that parses. While it is empty, the coupon link shows a toast
     * instead of opening anything.
     */
    private String url="";

    public interface ClickListenerInterface {
        void doBind(String name, String identify);

        void doCancel();
    }

    public RealNameDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "real_name_dialog"), null);
        setContentView(view);
        // The attributes are read and written back unchanged. Only the 30-pixel left and right
        // decor padding changes the dialog's width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(lp);

        et_name = view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        view.findViewById(MResource.getIdByName(context, "id", "real_name_details")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebDialog webDialog=new WebDialog(getContext(),"防沉迷系统详情","http://sdk.example/sdkapicoupon2/Agreement/Information2");
                webDialog.show();
            }
        });


        view.findViewById(MResource.getIdByName(context, "id", "real_name_coupon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before getdata's reply is parsed, or after a failed fetch, lands here and
                // opens nothing.
                if (url.equals("")){
                    Toast.makeText(getContext(),"稍后再试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An implicit intent that carries the current username. If no activity handles the
                // scheme, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("valnonor://rw"));
                intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
                getContext().startActivity(intent);
            }
        });



        et_identify = view.findViewById(MResource.getIdByName(context, "id", "et_identify"));
        btn_cancel = view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new ClickListener());
        // With the button gone, doCancel can no longer be reached from this dialog.
        if (ValnonorSDKAppService.RealNameDialogType==1){
            btn_cancel.setVisibility(View.GONE);
        }
        btn_in = view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        btn_in.setOnClickListener(new ClickListener());
        getdata();
    }

    public void showKeyboard() {
        if (et_name != null) {
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) et_name.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_name, 0);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * One instance is attached to each button. It tells them apart by comparing the view id with
     * the looked-up ids, and it passes both fields' text as typed, untrimmed and unchecked.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MResource.getIdByName(context, "id", "btn_in")) {
                clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());
            }
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }
        }
    }

    public void getdata(){
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getContext()).getredGiftUrl();
            }

            @Override
            protected void onPostExecute(String resule) {
               // A null or empty reply leaves url as it was. So does invalid JSON or JSON with no
               // "c" key, since the exception is caught and the assignment is skipped.
               if (resule != null && !resule.equals("")){
                   try {
                       JSONObject jsonObject = new JSONObject(resule);
                       url =jsonObject.getString("c");
                   } catch (JSONException e) {

                   }
               }
            }
        }.execute();

    }

}
