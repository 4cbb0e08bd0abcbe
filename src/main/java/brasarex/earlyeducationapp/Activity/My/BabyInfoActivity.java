/*
 * Lets the user view and edit the baby's name, gender and birthday. initialize binds the views,
 * seeds the birthday with today's date and wires the save button, the gender picker and the date
 * picker. It then calls getInfoData, which asynchronously loads the stored profile and overwrites
 * both the fields and the mYear/mMonth/mDay date state. The date picker and its listener share
 * that date state with getInfoData. saveInfoData posts the current field texts; when the server
 * accepts them, it copies them into the "baby" preferences and closes the screen.
 */
package brasarex.earlyeducationapp.Activity.My;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import brasarex.earlyeducationapp.Dialog.ActionSheetDialog;
import brasarex.earlyeducationapp.Object.BabyInfo;
import brasarex.earlyeducationapp.Object.PublicObj2;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BabyInfoActivity extends Activity {


    @ViewInject(R.id.header_back)
    private ImageButton header_button_back;
    @ViewInject(R.id.header_title)
    private TextView header_title_text;
    @ViewInject(R.id.header_more_text)
    private TextView header_more_text;


    /**
     * Found by id in initialize rather than injected. Their texts are exactly what saveInfoData
     * sends, whether they were set by the server load, the gender sheet or the date picker.
     */
    private TextView baby_name, baby_gender, baby_birthday;
    /**
     * Holds the profile loaded by getInfoData and is read back only inside that callback.
     */
    private BabyInfo babyInfo;






    // 定义显示时间控件的一些变量
    private int mYear;
    /**
     * Zero-based like Calendar.MONTH, so every display adds 1. Together with mYear and mDay, it
     * seeds the date picker.
     */
    private int mMonth;
    private int mDay;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baby_info);
        //使用xutils第三方库中与控件绑定
        ViewUtils.inject(this);
        initialize();
    }

    private void initialize() {
        baby_name = (TextView) findViewById(R.id.baby_name_edit);
        baby_gender = (TextView) findViewById(R.id.baby_gender_edit);
        baby_birthday = (TextView) findViewById(R.id.baby_birthday_edit);

        // Seeds the date state with the current day. The birthday field and the picker then have a
        // value before the server reply arrives, or when the reply carries no parseable birthday.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        //设置日期的显示
        baby_birthday.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1)).append("-").append(mDay));


        baby_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's managed dialogs. The first call builds the dialog through
                // onCreateDialog and later calls reuse it, so the picker's starting date is the
                // date state at that first call.
                showDialog(DATE_DIALOG_ID);
            }
        });


        header_title_text.setText("宝宝资料");
        // The header's more text becomes the save action for this screen.
        header_more_text.setText("保存");
        header_more_text.setVisibility(View.VISIBLE);
        header_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        header_more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfoData();
            }
        });

        baby_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySex();
            }
        });

        // Called last, so the views and listeners already exist before the reply can write into
        // them.
        getInfoData();
    }

    private void modifySex() {
        // Each item only writes its label into the gender field. Nothing is sent until save, and
        // the chosen label text is what the server receives as gender.
        new ActionSheetDialog(BabyInfoActivity.this).builder()
                .setTitle("设置性别")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                baby_gender.setText("男");
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                baby_gender.setText("女");
                            }
                        }).show();
    }


    /**
     * Selects the first adapter item whose toString equals value; if no item matches, the
     * selection is left unchanged. value must be non-null and the spinner must already have an
     * adapter, or this throws.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = spinner.getAdapter(); //得到SpinnerAdapter对象
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

    //  定义日期显示控件相应的响应方法
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DATE_DIALOG_ID yields null.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    //定义mDateSetListener监听器来填充日期
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Writes the picked date back into the shared date state and the text field.
                    // For example, a picker month of 2 with day 5 shows as year-3-5, with no zero
                    // padding.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    baby_birthday.setText(new StringBuilder().append(mYear)
                            .append("-").append(mMonth + 1).append("-").append(mDay));

                }
            };

    /**
     * Posts uid and token from the "user" preferences and fills the form from the reply. A null
     * parse result goes to onFailure, and a code other than "1" shows the server's message; only
     * "1" updates the fields.
     */
    private void getInfoData() {
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();//存放请求参数
        params.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        params.addQueryStringParameter("token", sharedPreferences.getString("token", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?m=api&c=user&a=getMyBabyInfo", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<PublicObj2<BabyInfo>>() {
                        }.getType();

                        PublicObj2<BabyInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                        if (publicMapObj == null) {
                            onFailure(null, objectResponseInfo.result);
                        } else if (publicMapObj.getCode() == null || !publicMapObj.getCode().equals("1")) {
                            // 当code不为1，提示错误消息
                            Toast.makeText(getBaseContext(), publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // With no payload, the fields keep what initialize put there.
                            if (publicMapObj.getList()!= null){
                                babyInfo=(BabyInfo)publicMapObj.getList();
                                baby_name.setText(babyInfo.getName());
                                baby_gender.setText(babyInfo.getGender());
                                // The server's birthday text replaces the locally formatted date
                                // exactly as received.
                                baby_birthday.setText(babyInfo.getBirthday());

                                String dateStr=babyInfo.getBirthday();
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    // A null birthday is parsed as an empty string, which makes
                                    // parse throw ParseException. That and any other unparseable
                                    // text are caught, so the date state stays as it was even
                                    // though the field now shows the server text.
                                    Date date=df.parse(dateStr == null ? "" : dateStr);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    // Converts the parsed birthday back into the zero-based month
                                    // the picker uses; a birthday with month 03 gives mMonth 2.
                                    mYear = c.get(Calendar.YEAR);
                                    mMonth = c.get(Calendar.MONTH);
                                    mDay = c.get(Calendar.DAY_OF_MONTH);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Sends whatever the three text fields show, which is today's date if the birthday was never
     * loaded or picked. The values go into the query string even though the method is POST.
     */
    private void saveInfoData() {
        SharedPreferences sharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();//存放请求参数
        params.addQueryStringParameter("uid", sharedPreferences.getString("uid", ""));
        params.addQueryStringParameter("token", sharedPreferences.getString("token", ""));
        params.addQueryStringParameter("name", baby_name.getText().toString());
        params.addQueryStringParameter("gender", baby_gender.getText().toString());
        params.addQueryStringParameter("birthday", baby_birthday.getText().toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?m=api&c=user&a=saveMyBabyInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<PublicObj2<BabyInfo>>() {
                }.getType();

                PublicObj2<BabyInfo> publicMapObj = Toolutils.fromJson(gson, objectResponseInfo.result, type);
                if (publicMapObj == null) {
                    onFailure(null, objectResponseInfo.result);
                } else if (publicMapObj.getCode() == null || !publicMapObj.getCode().equals("1")) {
                    // 当code不为1，提示错误消息
                    Toast.makeText(getBaseContext(), publicMapObj.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // The same values are cached locally under "baby" only after the server
                    // accepts the save. commit writes them synchronously, before the toast and
                    // finish.
                    SharedPreferences sharedPreferences1 = getSharedPreferences("baby",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                    editor.putString("name", baby_name.getText().toString());
                    editor.putString("gender", baby_gender.getText().toString());
                    editor.putString("birthday", baby_birthday.getText().toString());
                    editor.commit();
                    Toast.makeText(getBaseContext(), "保存信息成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Also reached when a successful response could not be parsed, so both cases show
                // the same network-failure toast.
                Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
