/*
 * Presents a two-wheel picker of job categories and their sub-items fetched from the server, and
 * reports the chosen pair with both ids to a listener. onCreate binds the two adapters and this
 * class as the wheel listener, then getData requests the list. On success the parsed categories
 * replace typeBeanList and the first wheel is moved to position 0. When the first wheel changes,
 * onWheelChange copies that category's sub-items into subBeanList, which the second adapter reads,
 * and resets the second wheel. When the parent reports a checked pair, onWheelChecked turns the
 * two positions back into ids through the same two lists.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.bean.StringNameValueBean;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.view.LWheelAdapterView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobPositionDialog extends TwoWheelDialog implements TwoWheelDialog.OnWheelCheckedListener{
    /**
     * Categories from the last successful load, indexed like the first wheel; null until then,
     * which the type adapter reports as zero items.
     */
    private ArrayList<TypeBean> typeBeanList;
    /**
     * Sub-items of the current category; the same list object stays behind the sub adapter, so it
     * is cleared and refilled rather than replaced.
     */
    private ArrayList<StringNameValueBean> subBeanList;
    private OnJobPositionSelectedListener jobPositionSelectedListener;
    private static MyOkHttp mMyOkHttp;
    private Context mContext;
    private Handler handler=new Handler();

    public JobPositionDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }
    /**
     * The http client goes into a static field shared by every instance, so the latest call
     * decides which one getData uses. The context stays with this instance. show() runs onCreate
     * on first display, which starts the load.
     */
    public static JobPositionDialog newInstance(Context context, MyOkHttp myOkHttp, OnJobPositionSelectedListener listener){
        mMyOkHttp=myOkHttp;
        JobPositionDialog dialog=new JobPositionDialog(context);
        dialog.setJobPositionSelectedListener(listener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the adapters are bound, so the sub adapter and onWheelChange find a list
        // from the start.
        subBeanList=new ArrayList<>();
        setTypeAdapter(typeAdapter);
        setSubAdapter(subAdapter);
        setCheckedListener(this);
        // The request starts only after the adapters and listener are set, so the reply can drive
        // the wheels.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // The wait text stays until hideError runs on success or the failure text replaces it.
        showError("正在加载数据，请稍等");
        // The context is cast to Activity here, so the dialog must be built with an Activity.
        NetTasks.getHopePosition((Activity) mContext, mMyOkHttp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                hideError();
                try {
                    ArrayList<TypeBean> beanArrayList=new ArrayList<>();
                    String result=jsonObject.optString("result");
                    // Only a result of "1" is parsed; any other value hands the server's info
                    // text, or a fallback text when info is empty, to MyApplication.T and leaves
                    // the current lists as they were.
                    if ("1".equals(result)){
                        JSONArray array=jsonObject.optJSONArray("data");
                        // A missing data array counts as zero items, which still replaces
                        // typeBeanList with an empty list.
                        int length=array==null ? 0 : array.length();
                        JSONObject object;
                        for (int i=0; i<length; i++){
                            // getJSONObject throws when an element is not an object; the catch
                            // below then drops the whole reply, and typeBeanList keeps its
                            // previous value.
                            object=array.getJSONObject(i);
                            if (object != null){
                                TypeBean bean=new TypeBean();
                                bean.setId(object.optString("id"));
                                bean.setName(object.optString("title"));
                                // Example:
                                // {"id":"3","title":"A","child":[{"id":"31","title":"B"}]} becomes
                                // a TypeBean with id 3 and name A plus one sub-item built from id
                                // 31 and title B; child entries that are not objects are skipped
                                // through optJSONObject.
                                JSONArray sub=object.optJSONArray("child");
                                JSONObject ob;
                                int len=sub==null ? 0 : sub.length();
                                for (int j=0; j<len; j++){
                                    ob=sub.optJSONObject(j);
                                    if (ob != null){
                                        String subId=ob.optString("id");
                                        String subName=ob.optString("title");
                                        bean.addSubBean(subId, subName);
                                    }
                                }
                                beanArrayList.add(bean);
                            }
                        }
                        // Assigned only after every element has parsed, and only then is the first
                        // wheel moved to its first entry.
                        typeBeanList=beanArrayList;
                        typeWhell.selected(0);
                    }else {
                        String error=jsonObject.optString("info");
                        if(TextUtils.isEmpty(error)){
                            error="暂无错误提示";
                        }
                        MyApplication.T(mContext, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                showError("加载失败\n" + error_msg);
            }
        });
    }

    @Override
    public void onWheelChecked(LWheelAdapterView typeView, String type, int typePosition, LWheelAdapterView subView, String sub, int subPosition) {
        if (jobPositionSelectedListener != null){
            // Both positions index straight into the lists, so they must fall within the list from
            // the last load and the sub list from the last first-wheel change.
            jobPositionSelectedListener.onJobPositionSelected(type, typeBeanList.get(typePosition).getId(), sub, subBeanList.get(subPosition).getValue());
        }
    }

    @Override
    public void onWheelChange(LWheelAdapterView wheel, String name, int position, boolean isFirstWheel) {
        // Only first-wheel changes rebuild the sub list; a change on the second wheel needs no
        // work here.
        if (isFirstWheel){
            subBeanList.clear();
            // Copies the entries from the bean's own subList, so clearing subBeanList later does
            // not empty the stored category.
            subBeanList.addAll(typeBeanList.get(position).subList);
            // Resets the second wheel so its position lies within the new list, which may be
            // shorter than the old one.
            subWheel.selected(0);
        }
    }

    public OnJobPositionSelectedListener getJobPositionSelectedListener() {
        return jobPositionSelectedListener;
    }

    public void setJobPositionSelectedListener(OnJobPositionSelectedListener jobPositionSelectedListener) {
        this.jobPositionSelectedListener = jobPositionSelectedListener;
    }

    public interface OnJobPositionSelectedListener{
        void onJobPositionSelected(String type, String typeId, String sub, String subId);
    }

    /**
     * Reads typeBeanList on every call rather than holding a copy, so the wheel sees the list
     * swapped in by getData.
     */
    private LWheelAdapterView.LWheelAdapter typeAdapter=new LWheelAdapterView.LWheelAdapter() {
        @Override
        public String getItem(LWheelAdapterView wheel, int position) {
            return typeBeanList.get(position).getName();
        }

        @Override
        public int getCount() {
            return typeBeanList!=null ? typeBeanList.size() : 0;
        }
    };

    private LWheelAdapterView.LWheelAdapter subAdapter=new LWheelAdapterView.LWheelAdapter() {
        @Override
        public String getItem(LWheelAdapterView wheel, int position) {
            return subBeanList.get(position).getName();
        }

        @Override
        public int getCount() {
            return subBeanList!=null ? subBeanList.size() : 0;
        }
    };

    /**
     * One category: its id and name kept in a single StringNameValueBean, with the id as value,
     * plus its ordered sub-items.
     */
    public static class TypeBean{
        private StringNameValueBean type=new StringNameValueBean();
        private ArrayList<StringNameValueBean> subList=new ArrayList<>();

        public void setId(String id){
            if (type != null){
                type.setValue(id);
            }
        }

        public void setName(String name){
            if (type != null){
                type.setName(name);
            }
        }

        public void addSubBean(StringNameValueBean bean){
            if (subList != null){
                subList.add(bean);
            }
        }

        public void addSubBean(String subId, String subName){
            addSubBean(new StringNameValueBean(subName, subId));
        }

        /**
         * Out-of-range positions give an empty string instead of throwing; position 2 with two
         * sub-items returns "".
         */
        public String getSubId(int position){
            return subList!=null && position>=0 && position<subList.size() ? subList.get(position).getValue() : "";
        }

        public String getSubName(int position){
            return subList!=null && position>=0 && position<subList.size() ? subList.get(position).getName() : "";
        }

        public String getName(){
            return type!=null ? type.getName() : "";
        }

        public String getId(){
            return type !=null ? type.getValue() : "";
        }
    }
}
