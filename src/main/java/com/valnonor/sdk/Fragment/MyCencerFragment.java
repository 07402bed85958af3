/*
 * Shows a user-center screen as an Android support Fragment. onCreateView inflates a layout looked
 * up by name through MResource, initview binds every child view and its click handler, and getdata
 * fetches a UserCencerResult on a background AsyncTask that initdata then renders into those
 * views. The loaded result is kept in the data field, which the phone and password handlers read,
 * so those rows only act after a load has succeeded. Many handlers read and write static state on
 * ValnonorSDKAppService and FloatViewImpl, such as the login, floating-window, quick-login and
 * real-name values, so other code reading those statics sees each change at once.
 */
package com.valnonor.sdk.Fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.BindPhoneDialog;
import com.valnonor.sdk.ui.ChanegePhoneBindDialog;
import com.valnonor.sdk.ui.ChangePasswordDialog;
import com.valnonor.sdk.ui.DiscountReceiveActivity;
import com.valnonor.sdk.ui.DjqRecordActivity;
import com.valnonor.sdk.ui.FloatTrumpetActivity;
import com.valnonor.sdk.ui.PtbRecordActivity;
import com.valnonor.sdk.ui.RealNameDialog;
import com.valnonor.sdk.ui.StarRecordActivity;
import com.valnonor.sdk.ui.SystemMessageActivity;
import com.valnonor.sdk.ui.TipsDialog;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.ui.YuYueActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives inside a host Activity and closes that Activity rather than popping itself: on back, on
 * account switch, and when the trumpet screen returns result 20.
 */
public class MyCencerFragment extends Fragment {
    /**
     * Root of the inflated layout. initview and initdata find every child view through it, so it
     * has to be set before either of them runs.
     */
    private View containerView;
    /**
     * Holds the last complete load result. It stays null before the first load returns and after a
     * load that lacked the user info or the coupon block.
     */
    private UserCencerResult data;
    private RelativeLayout ptb_re, djq_re, star_re;
    private ImageView user_icon;
    private TextView message_number;
    private TextView user_name;
    private TextView user_login;
    private ImageView vip_image1, vip_image2;
    private TextView ptb_number, star_number, djq_number;
    private TextView discount_value, discount_number;
    private TextView vip_text;
    private TextView kefu;
    private LinearLayout trumpet_lin, change_password_lin, change_phone_lin, discount_lin;
    /**
     * Avatar URL from the last complete load. It starts empty, so opening the PTB record screen
     * before any load has finished passes an empty string.
     */
    private String headimage = "";
    private ImageView float_open_close;
    private ImageView open_quick_login;
    private TextView system_message;
    private TextView yuyue;
    private LinearLayout real_name_lin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resource IDs are resolved at runtime from a type and a name instead of R constants.
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_my_cencer"), container, false);
        // initview has to run first, because initdata later writes into the views that initview
        // stores in fields. Since onResume also calls getdata, the first appearance of the screen
        // starts two loads, and whichever returns last sets data.
        initview();
        getdata();
        return containerView;
    }

    private void initview() {
        ptb_re = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "ptb_re"));
        djq_re = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "djq_re"));
        star_re = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "star_re"));
        // Back closes the whole host Activity and does not just remove this fragment.
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        ptb_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PtbRecordActivity.class);
                // headimage is filled only by a complete load in getdata, so this extra holds
                // whatever avatar URL was loaded last.
                intent.putExtra("heatimage", headimage);
                startActivity(intent);
            }
        });
        djq_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DjqRecordActivity.class);
                startActivity(intent);
            }
        });
        star_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StarRecordActivity.class);
                startActivity(intent);
            }
        });
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "copy_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visible text is the label plus the login name, for example "用户名:abc".
                // substring(4) skips the four label characters, so "abc" is what goes to the
                // clipboard.
                ClipboardManager mClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Strip the 4-character "用户名:" label before copying
                ClipData clip = ClipData.newPlainText("simple text", user_login.getText().toString().substring(4, user_login.getText().toString().length()));
                mClipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "已复制", Toast.LENGTH_LONG).show();
            }
        });
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "change_user")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout listener is told at most once. It gets the current username and is
                // then cleared, so a later tap does not call it again. The rest of the logout
                // still runs when no listener is set: the login flag is cleared, the floating
                // window is removed and the Activity is closed.
                if (FloatViewImpl.logoutlistener != null) {
                    LogoutcallBack logoutcallBack = new LogoutcallBack();
                    logoutcallBack.username = ValnonorSDKAppService.userinfo.username;
                    FloatViewImpl.logoutlistener.logoutSuccess(logoutcallBack);
                    FloatViewImpl.logoutlistener = null;
                }
                ValnonorSDKAppService.isLogin = false;
                FloatViewImpl.removeFloat();
                getActivity().finish();
            }
        });
        message_number = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "message_number"));
        user_icon = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "user_icon"));
        user_name = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "user_name"));
        user_login = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "user_login"));
        vip_image1 = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image1"));
        vip_image2 = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_image2"));
        ptb_number = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "ptb_number"));
        star_number = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "star_number"));
        vip_text = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "vip_text"));
        vip_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a specific companion package is installed, a Bundle with actionId "8" and the
                // username is handed to Util.sendmessage. Otherwise a VIEW intent opens a web page
                // whose query string ends with the agent id, for example agent id 12 gives
                // "...?ag=12".
                if (Util.isAppInstalled(getActivity(), "com.mily.gamebox")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("actionId", "8");
                    bundle.putString("username", ValnonorSDKAppService.userinfo.username);
                    Util.sendmessage(getActivity(), bundle);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://sdk.gamebox.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        float_open_close = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "float_open_close"));
        float_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the floating window off needs a confirmation. The flag, the window and
                // the icon change only inside sure(). Turning it on is immediate, but it only sets
                // the flag and the icon; this handler does not show the window.
                if (ValnonorSDKAppService.isopenfloat) {
                    final TipsDialog tipsDialog = new TipsDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            ValnonorSDKAppService.isopenfloat = false;
                            FloatViewImpl.removeFloat();
                            float_open_close.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_close"));
                        }
                    });
                    tipsDialog.show();
                    // The flags are cleared after show(), once the dialog window exists. Clearing
                    // FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog take focus and
                    // bring up the soft keyboard for its inputs. The same pattern is used for the
                    // other dialogs below.
                    tipsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                } else {
                    ValnonorSDKAppService.isopenfloat = true;
                    float_open_close.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
                }
            }
        });
        open_quick_login = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "open_quick_login"));
        // Only the "on" state is drawn here. When quick login is off, the image stays as the
        // layout's default drawable.
        if (ValnonorSDKAppService.isQuickLogin) {
            open_quick_login.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
        }
        open_quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("tr_quick", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                // The toggle reads the stored preference, not ValnonorSDKAppService.isQuickLogin,
                // and the preference defaults to true. So if nothing has been stored yet, the
                // first tap turns quick login off. The static flag and the preference are always
                // written together.
                if (mySharedPreferences.getBoolean("is_quick_login", true)) {
                    ValnonorSDKAppService.isQuickLogin = false;
                    open_quick_login.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_close"));
                    editor.putBoolean("is_quick_login", false);
                } else {
                    ValnonorSDKAppService.isQuickLogin = true;
                    open_quick_login.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_safe_open"));
                    editor.putBoolean("is_quick_login", true);
                }
                editor.commit();
            }
        });
        djq_number = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "djq_number"));
        discount_value = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_value"));
        discount_number = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_number"));
        trumpet_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "trumpet_lin"));
        trumpet_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FloatTrumpetActivity.class);
                // Request code 10 is the one onActivityResult checks to decide whether to close
                // the host after the trumpet screen returns.
                startActivityForResult(intent, 10);
            }
        });
        change_password_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "change_password_lin"));
        change_password_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // data is null until a load finishes, and again after a failed load or one
                // without the user info. Taps in that window are ignored.
                if (data == null) {
                    return;
                }
                // An ismobile value of "1" means a phone is bound. Any other value, for example
                // "0", shows the "bind phone first" toast, so a password change is only offered to
                // accounts with a bound phone.
                if (!data.getC().getUinfo().getIsmobile().equals("1")) {
                    Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(getActivity(), new TipsLinener() {
                    @Override
                    public void sure() {
                        // Reloads the user data after the dialog confirms, so fields that depend
                        // on the password or phone are shown fresh.
                        getdata();
                    }
                });
                changePasswordDialog.show();
                changePasswordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                changePasswordDialog.setCancelable(false);
                changePasswordDialog.setCanceledOnTouchOutside(false);
            }
        });
        change_phone_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "change_phone_lin"));
        change_phone_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null) {
                    return;
                }
                // The dialog is chosen from the same ismobile value. "1" opens the dialog that
                // changes an existing binding, and any other value opens the first-time binding
                // dialog. Both reload the data on confirm.
                if (data.getC().getUinfo().getIsmobile().equals("1")) {
                    final ChanegePhoneBindDialog chanegePhoneBindDialog = new ChanegePhoneBindDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            getdata();
                        }
                    });
                    chanegePhoneBindDialog.show();
                    chanegePhoneBindDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    chanegePhoneBindDialog.setCancelable(false);
                    chanegePhoneBindDialog.setCanceledOnTouchOutside(false);
                } else {
                    final BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(getActivity(), new TipsLinener() {
                        @Override
                        public void sure() {
                            getdata();
                        }
                    });
                    bindPhoneDialog.show();
                    bindPhoneDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    bindPhoneDialog.setCancelable(false);
                    bindPhoneDialog.setCanceledOnTouchOutside(false);
                }
            }
        });
        discount_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "discount_lin"));
        discount_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DiscountReceiveActivity.class);
                startActivity(intent);
            }
        });
        kefu = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "kefu"));
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "智能客服");
                intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=4021&lang=zh_CN");
                startActivity(intent);
            }
        });
        system_message = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "system_message"));
        system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        yuyue = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "yuyue"));
        yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YuYueActivity.class);
                startActivity(intent);
            }
        });
        real_name_lin = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "real_name_lin"));
        real_name_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built, shown and only then given its listener. It cannot be
                // cancelled by a tap outside or by back, so it closes only through doCancel or a
                // successful bind.
                final RealNameDialog realNameDialog = new RealNameDialog(getActivity());
                realNameDialog.setCanceledOnTouchOutside(false);
                realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                realNameDialog.setView(new EditText(getActivity()));
                realNameDialog.setCancelable(false);
                realNameDialog.show();
                realNameDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        realNameDialog.dismiss();
                    }

                    @Override
                    public void doBind(final String username, final String id) {
                        // The name is checked before the ID number, so when both are empty only
                        // the name toast appears. Nothing is sent until both fields are non-empty.
                        if (username.equals("")) {
                            Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (id.equals("")) {
                            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The identify request runs on a background thread, and its result is
                        // handled on the main thread in onPostExecute. The JSON body carries the
                        // username as "i", the real name as "r", the ID number as "id" and the
                        // game id as "g".
                        new AsyncTask<Void, Void, ResultCode>() {
                            @Override
                            protected ResultCode doInBackground(Void... voids) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("i", ValnonorSDKAppService.userinfo.username);
                                    jsonObject.put("r", username);
                                    jsonObject.put("id", id);
                                    jsonObject.put("g", ValnonorSDKAppService.gameid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(getActivity()).identify(jsonObject.toString());
                            }

                            @Override
                            protected void onPostExecute(ResultCode resultCode) {
                                super.onPostExecute(resultCode);
                                // Code 1 means success. The values nrz, frz and lmit are parsed
                                // into the static real-name settings (for example nrz "2" sets
                                // RealNameType to 2), and the dialog closes. Any other code leaves
                                // the dialog open and shows resultCode.data in a toast so the user
                                // can correct the input.
                                if (resultCode.code == 1) {
                                    ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                                    ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);
                                    ValnonorSDKAppService.timeend = Double.valueOf(resultCode.lmit);
                                    realNameDialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), resultCode.data + "", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }
                });
            }
        });
    }


    /**
     * The caller checks beforehand that c, the user info and the coupon are non-null. The
     * getActivity() check covers a load that returns after the fragment has left its Activity,
     * when Glide and the resource lookups have no context to use.
     */
    private void initdata(UserCencerResult data) {
        if (getActivity() == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // If the avatar fails to load, the named default drawable is shown instead. Both the
        // loaded image and the fallback are cropped to a circle.
        options.error(MResource.getIdByName(getActivity(), "drawable", "mily_user_logo")).circleCrop();
        Glide.with(getActivity()).load(data.getC().getUinfo().getAvatar()).apply(options).into(user_icon);
        user_name.setText(data.getC().getUinfo().getNicename());
        // The nickname is set first and then replaced with the placeholder "昵称" when it is null or
        // empty.
        if (data.getC().getUinfo().getNicename() == null || data.getC().getUinfo().getNicename().equals("")) {
            user_name.setText("昵称");
        }
        user_login.setText("用户名:" + data.getC().getUinfo().getUser_login());
        // Each badge is loaded and made clickable only when its image URL is non-empty. Both
        // badges open the same title-description web page. An empty URL hides that badge instead.
        if (data.getC().getUinfo().getVippic() != null && !data.getC().getUinfo().getVippic().equals("")) {
            Glide.with(getActivity()).load(data.getC().getUinfo().getVippic()).into(vip_image1);
            vip_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://sdk.gamebox.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        } else {
            vip_image1.setVisibility(View.GONE);
        }
        if (data.getC().getUinfo().getPaypic() != null && !data.getC().getUinfo().getPaypic().equals("")) {
            Glide.with(getActivity()).load(data.getC().getUinfo().getPaypic()).into(vip_image2);
            vip_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "用户头衔等级说明");
                    intent.putExtra("url", "http://sdk.gamebox.example/sdkapicoupon2/Agreement/tx");
                    startActivity(intent);
                }
            });
        } else {
            vip_image2.setVisibility(View.GONE);
        }
        djq_number.setText(data.getC().getUinfo().getDjq());
        // The balance is shown with + "" so that setText receives a String.
        ptb_number.setText(data.getC().getUinfo().getMoney() + "");
        star_number.setText(data.getC().getUinfo().getStarcoin());
        // getMoney() must be an integer string, or parseInt throws. This keeps
        // ValnonorSDKAppService.ttb in step with the balance shown above.
        ValnonorSDKAppService.ttb = Integer.parseInt(data.getC().getUinfo().getMoney());
        discount_value.setText(data.getC().getCoupon().getMoney() + "");
        // The coupon count is wrapped in its label, for example a count of 3 shows "共3张".
        discount_number.setText("共" + data.getC().getCoupon().getCount() + "张");
        // An id_card value of "1" marks the account as verified. The row then shows "已绑定" in black
        // and stops taking clicks, so the real-name dialog above can no longer be opened from it.
        if (data.getC().getUinfo().getId_card().equals("1")) {
            TextView id_card_text = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "id_card_text"));
            id_card_text.setText("已绑定");
            id_card_text.setTextColor(Color.parseColor("#000000"));
            real_name_lin.setClickable(false);
        }
        TextView bing_phone_text = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "bing_phone_text"));
        // An ismobile value of "0" shows the "绑定手机" prompt. Any other value shows the bound number
        // in black.
        if (data.getC().getUinfo().getIsmobile().equals("0")) {
            bing_phone_text.setText("绑定手机");
        } else {
            bing_phone_text.setText(data.getC().getUinfo().getMobile());
            bing_phone_text.setTextColor(Color.parseColor("#000000"));
        }
        // weidu is the unread-message count shown on the badge. "0" hides the badge, and any other
        // value, for example "5", shows it with that text.
        if (data.getC().getUinfo().getWeidu().equals("0")) {
            message_number.setVisibility(View.GONE);
        } else {
            message_number.setVisibility(View.VISIBLE);
            message_number.setText(data.getC().getUinfo().getWeidu());
        }
    }

    /**
     * This runs at creation, on every resume, and after any phone or password dialog is confirmed.
     * Each run replaces data with its result, or with null when that lacks the user info.
     */
    private void getdata() {
        // The fetch runs on a background thread. onPostExecute runs on the main thread, so it can
        // touch the views and the data field directly.
        new AsyncTask<Void, Void, UserCencerResult>() {
            @Override
            protected UserCencerResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GetUserCencer();
            }

            @Override
            protected void onPostExecute(UserCencerResult userCencerResult) {
                super.onPostExecute(userCencerResult);
                // data is assigned before the checks and set back to null in the else branch. As a
                // result, an incomplete result never stays in data for the phone and password
                // handlers to read.
                data = userCencerResult;
                if (userCencerResult != null && userCencerResult.getC() != null && userCencerResult.getC().getUinfo() != null && userCencerResult.getC().getCoupon() != null) {
                    initdata(userCencerResult);
                    // headimage is updated only after initdata has rendered the same result, so it
                    // always matches the avatar currently on screen.
                    headimage = userCencerResult.getC().getUinfo().getAvatar();
                } else {
                    data = null;
                    // No message once the screen is gone
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reload also picks up changes made in the screens this fragment launches, such as
        // the record, discount or message screens, once the user comes back.
        getdata();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 20 from request 10, the trumpet screen, closes the host Activity. Any other
        // result, including a cancelled trumpet screen, just returns here and the resume reload
        // follows.
        if (requestCode == 10 && resultCode == 20) {
            getActivity().finish();
        }
    }

    /**
     * One-method callback passed to the tips, password and phone dialogs. The handlers here put
     * their follow-up work in sure(): switching the floating window off, or reloading the user
     * data.
     */
    public interface TipsLinener {
        void sure();
    }
}
