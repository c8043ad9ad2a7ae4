/*
 * A demo screen whose four buttons each open a dialog-style picker: three time pickers that differ
 * by type tag, one of them lunar, and a three-level region picker. initView wires the buttons and
 * starts a background parse of province.json into options1Items. showRegion reads that shared list
 * whenever it is opened. A selection is shown as a toast, and each cancel button dismisses the
 * picker currently held in the matching field.
 */
package com.syronix.design.test;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.homework.common.work.TaskUtils;
import com.google.gson.Gson;
import com.syronix.design.R;
import com.syronix.design.base.CompatTitleActivity;
import com.syronix.design.dialog.DialogUtil;
import com.syronix.design.picker.bean.JsonBean;
import com.syronix.design.picker.builder.RegionPickerBuilder;
import com.syronix.design.picker.builder.TimePickerBuilder;
import com.syronix.design.picker.contrarywind.view.WheelView;
import com.syronix.design.picker.listener.OnOptionsSelectListener;
import com.syronix.design.picker.listener.OnTimeSelectChangeListener;
import com.syronix.design.picker.listener.OnTimeSelectListener;
import com.syronix.design.picker.utils.GetJsonDataUtil;
import com.syronix.design.picker.view.RegionPickerView;
import com.syronix.design.picker.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class TestPickerActivity extends CompatTitleActivity implements View.OnClickListener{

    private DialogUtil mDialogUtil = new DialogUtil();
    private TimePickerView mTimePickerView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context, such as
     * the application context.
     */
    public static Intent createTestPickerIntent(Context context) {
        Intent intent = new Intent(context, TestPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picker_test;
    }

    @Override
    public void initView() {
        setTitleText("选择器");
        findViewById(R.id.uxc_lunar).setOnClickListener(this);
        findViewById(R.id.uxc_time).setOnClickListener(this);
        findViewById(R.id.uxc_date).setOnClickListener(this);
        findViewById(R.id.uxc_region).setOnClickListener(this);
        // Called after the listeners are set; the parse runs in the TaskUtils worker, so initView
        // returns without waiting for it.
        initData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.uxc_lunar) {
            showLunar();
        }else if(view.getId() == R.id.uxc_time){
            showTime();
        }else if(view.getId() == R.id.uxc_date){
            showDate();
        }else if(view.getId() == R.id.uxc_region){
            showRegion();
        }
    }

    /**
     * A fresh formatter on each call gives zero-padded output in the pattern yyyy-MM-dd HH:mm:ss,
     * for example 09:05:03 for the time part.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    private RegionPickerView mRegionPickerView;
    private void initData(){
        // post receives work's result and ignores it, so nothing on the UI side is told when
        // parsing ends.
        TaskUtils.doRapidWork(new TaskUtils.AsyncWorker<Boolean>() {

            @Override
            public Boolean work() {
                return initJsonData();
            }

            @Override
            public void post(Boolean aBoolean) {

            }
        });
    }

    /**
     * Replaces options1Items with the parsed list rather than appending to it. It returns true
     * even when parseData caught an error and returned a partial or empty list.
     */
    private boolean initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(TestPickerActivity.this, "province.json");
        options1Items = parseData(JsonData);
        return true;
    }
    /**
     * Starts empty, so a region picker opened before initJsonData assigns the parsed list is given
     * no provinces.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private void showRegion() {// 地址选择器
        mRegionPickerView = new RegionPickerBuilder(this, new OnOptionsSelectListener() {
            // The label joins the province text, the city name and the area text. Each part is
            // guarded: with no provinces it is empty, a province without cities skips the city and
            // area, and a city without areas skips the area. For example, positions 2, 0 and 1
            // give province 2, then its first city, then that city's second area.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (options1Items.size()>0 ?
                        options1Items.get(options1).getItemText() : "")
                        + (options1Items.size()>0 && options1Items.get(options1).getCityList().size()>0 ?
                        options1Items.get(options1).getCityList().get(options2).getName() : "")
                        + (options1Items.size()>0 && options1Items.get(options1).getCityList().size()>0 && options1Items.get(options1).getCityList().get(options2).getArea().size() > 0?
                        options1Items.get(options1).getCityList().get(options2).getArea().get(options3).getItemText() : "");
                Toast.makeText(TestPickerActivity.this, tx, Toast.LENGTH_SHORT).show();
            }
        }).setTitleText("城市选择").isDialog(true).setDialogCategory(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is assigned when build() returns, and a click can only come
                        // after show(), so it is set by then.
                        mRegionPickerView.dismiss();
                    }
                })
                .build();
        // The selection callback indexes into this same list, so picker positions must match its
        // order.
        mRegionPickerView.setPicker(options1Items);
        mRegionPickerView.show();
    }

    /**
     * Same setup as showTime except type tag 3; every call builds a new picker and overwrites
     * mTimePickerView.
     */
    private void showDate() {//时间选择器
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Toast.makeText(TestPickerActivity.this, getTime(date), Toast.LENGTH_SHORT).show();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTypeTag(3)
                .setDividerType(WheelView.DividerType.WRAP)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses whichever picker mTimePickerView holds at click time, which is
                        // the latest one built.
                        mTimePickerView.dismiss();
                    }
                }).setTitleText("时间选择框")
                .build();
        // Shows the picker just built; the toast on selection reuses getTime's format.
        mTimePickerView.show();
    }


    /**
     * Type tag 2; apart from that tag and its method name, it matches showDate.
     */
    private void showTime() {
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
               Toast.makeText(TestPickerActivity.this, getTime(date), Toast.LENGTH_SHORT).show();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTypeTag(2)
                .setDividerType(WheelView.DividerType.WRAP)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimePickerView.dismiss();
                    }
                }).setTitleText("时间选择框")
                .build();
        mTimePickerView.show();

    }

    /**
     * Type tag 1 with setLunarCalendar(true); otherwise the same builder chain as the other two
     * time pickers.
     */
    private void showLunar() {//时间选择器
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Toast.makeText(TestPickerActivity.this, getTime(date), Toast.LENGTH_SHORT).show();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTypeTag(1)
                .setDividerType(WheelView.DividerType.WRAP)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTimePickerView.dismiss();
                    }
                }).setTitleText("时间选择框")
                .setLunarCalendar(true)
                .build();
        mTimePickerView.show();

    }
    /**
     * Parses a top-level JSON array and maps each element to a JsonBean with Gson. Any exception
     * is caught and logged, and the objects added before it are still returned. For example, if
     * the second of three elements is a number, optJSONObject returns null and the toString call
     * throws, so the list holds one entry.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each element is converted back to text so Gson can bind it, since Gson does not
                // read org.json objects directly.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


}
