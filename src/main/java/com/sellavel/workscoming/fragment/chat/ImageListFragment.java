/*
 * Shows the device's JPEG and PNG images in a horizontal strip and lets the user pick up to six,
 * numbering each pick in the order it was made. A CursorLoader queries MediaStore, and
 * onLoadFinished turns the rows into ImageSelectBean items in imageList, which it hands to the
 * adapter. Taps on a row's image or check mark come back through LItemTouchHelper to
 * onItemViewClick and then onCheckImageChange, which keeps resultList, each bean's indexNum and
 * the send button in step. Send passes resultList to the host activity when it implements
 * OnImageListFragmentSelectListener, and the photos button opens a separate multi-image picker
 * whose result goes to that activity.
 */
package com.sellavel.workscoming.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.ImageSelectBean;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ImageListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ImageListAdapter adapter;
    /**
     * All images from the last load, in adapter order; adapter positions index straight into this
     * list.
     */
    private ArrayList<ImageSelectBean> imageList;
    /**
     * Images picked, in pick order, with at most MAX_IMAGE_SIZE entries; a bean's place in this
     * list plus one is its indexNum.
     */
    private ArrayList<ImageSelectBean> resultList;
    private ArrayList<String> selectList;
    /**
     * Request code for the external picker. It is public because the result reaches the host
     * activity's onActivityResult, not this fragment.
     */
    public final static int GET_PHOTO = 240;
    private TextView submitText;
    private CardView submitBtn;
    /**
     * True only while resultList is non-empty; it gates the send click.
     */
    private boolean canSend = false;
    private final static int MAX_IMAGE_SIZE = 6;
    /**
     * Set in onAttach only if the host activity implements the interface, and cleared in onDetach;
     * while null, send does nothing.
     */
    private OnImageListFragmentSelectListener listener;

    public static ImageListFragment newInstance() {
        ImageListFragment fragment = new ImageListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_list, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_image_list_recyclerview);
        submitText = (TextView) root.findViewById(R.id.fragment_image_list_submit_text);
        submitBtn = (CardView) root.findViewById(R.id.fragment_image_list_submit);
        root.findViewById(R.id.fragment_image_list_photos).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the loader starts, because onLoadFinished fills the adapter and the
        // lists created here.
        initRecyclerView();
        // Loader id 0 with no args; the callbacks below build the query and receive the cursor.
        getLoaderManager().initLoader(0, null, mLoaderCallback);
    }

    private void initRecyclerView() {
        resultList = new ArrayList<>();
        selectList = new ArrayList<>();
        imageList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The helper routes item view clicks back to this fragment's onItemViewClick.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        adapter = new ImageListAdapter(getContext(), helper, requestManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnImageListFragmentSelectListener) {
            listener = (OnImageListFragmentSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Columns are read later by index: 0 path, 1 display name, 2 date added, 3 MIME type, 4
        // size.
        private final String[] IMAGE_PROJECTION = {//查询图片需要的数据列
                MediaStore.Images.Media.DATA, //图片的真实路径  /storage/emulated/0/pp/downloader/wallpaper/aaa.jpg
                MediaStore.Images.Media.DISPLAY_NAME,//图片的显示名称  aaa.jpg
                MediaStore.Images.Media.DATE_ADDED,//图片的添加时间
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries the shared external image table. The two ? placeholders take image/jpeg and
            // image/png in that order, and rows come newest first by date added.
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    IMAGE_PROJECTION[4] + ">0 AND " + IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=? ",//查询条件
                    new String[]{"image/jpeg", "image/png"},//查询条件参数
                    IMAGE_PROJECTION[2] + " DESC");//排序
        }

        // Returns false for a null or empty path without touching the file system.
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the lists and the adapter as they were.
            if (data != null && data.getCount() > 0) {
                if (imageList == null)
                    imageList = new ArrayList<>();
                if (selectList == null)
                    selectList = new ArrayList<>();
                selectList.clear();
                imageList.clear();
                // The do/while reads the first row before calling moveToNext, which works here
                // because the count is above zero.
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // Rows whose file is gone from disk or whose name is empty are skipped, so
                    // imageList can be shorter than the cursor.
                    if (fileExist(path) && !TextUtils.isEmpty(name)) {
                        ImageSelectBean image = new ImageSelectBean(path, name, dateTime);
                        selectList.add(path);
                        imageList.add(image);
                    }
                } while (data.moveToNext());
                // The adapter keeps this same list object, so later changes to imageList show
                // after a notify.
                adapter.setDataList(imageList);
                adapter.notifyDataSetChanged();
                if (resultList == null) {
                    resultList = new ArrayList<>();
                }
                // The beans were just rebuilt, so old picks are dropped here. Clearing first means
                // the call below finds nothing to renumber and only resets the send button to its
                // empty grey state.
                resultList.clear();
                onCheckImageChange(-1);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        switch (v.getId()) {
            // Both the thumbnail and its check mark toggle the same pick.
            case ImageHolder.IMAGE_CHECK_ID:
            case ImageHolder.IMAGE_ID:
                onCheckImageChange(holder.getAdapterPosition());
                break;
        }
    }

    /**
     * An index below 0 clears every pick; otherwise the bean at that adapter position is toggled.
     * Adding is refused with a toast once six are picked, and removing shifts later numbers down.
     * For example, picks A, B and C get 1, 2 and 3; tapping B again removes it, and the loop
     * renumbers A to 1 and C to 2. Every picked row is re-notified so its badge redraws.
     */
    private void onCheckImageChange(int index) {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        if (index < 0) {
            while (resultList.size() > 0) {
                ImageSelectBean itemBaseBean = resultList.remove(0);
                itemBaseBean.indexNum = 0;
                // Each cleared bean's row is redrawn so its badge hides.
                adapter.notifyItemChanged(imageList.indexOf(itemBaseBean));
            }
        } else {
            ImageSelectBean itemBaseBean = imageList.get(index);
            if (resultList.contains(itemBaseBean)) {
                resultList.remove(itemBaseBean);
                itemBaseBean.indexNum = 0;
                adapter.notifyItemChanged(index);
            } else {
                // Adding is allowed only while fewer than six are picked.
                if (MAX_IMAGE_SIZE > resultList.size()) {
                    resultList.add(itemBaseBean);
                } else {
                    T("一次最多选择" + MAX_IMAGE_SIZE + "张图片");
                }
            }
        }
        for (int i = 0; i < resultList.size(); i++) {
            ImageSelectBean bean = resultList.get(i);
            bean.indexNum = i + 1;
            adapter.notifyItemChanged(imageList.indexOf(bean));
        }
        // The button text shows the count, so three picks give 发送(3), and the button takes the
        // primary colour. With no picks it turns grey and sending is disabled.
        if (resultList.size() > 0) {
            submitText.setText("发送(" + resultList.size() + ")");
            canSend = true;
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            submitText.setText("发送");
            canSend = false;
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.gray));
            submitText.requestLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps resultList non-null for later calls such as cleanSelected.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
    }

    /**
     * Holds the list given to setDataList by reference rather than as a copy; the item count is 0
     * until that call.
     */
    private class ImageListAdapter extends RecyclerView.Adapter<ImageHolder> {

        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private List<ImageSelectBean> dataList;
        private RequestManager requestManager;

        public ImageListAdapter(Context context, LItemTouchHelper helper, RequestManager requestManager) {
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            this.requestManager = requestManager;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the shared helper and Glide request manager, so its clicks and
            // image loads go through the fragment.
            ImageHolder holder = new ImageHolder(inflater.inflate(ImageHolder.LAYOUT_ID, parent, false));
            holder.setHelper(helper);
            holder.setRequestManager(requestManager);
            return holder;
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.onBind(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public void setDataList(List<ImageSelectBean> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * Binds one thumbnail and its pick number, and forwards clicks on the image or the check mark
     * to the helper.
     */
    private class ImageHolder extends BaseHolder implements View.OnClickListener {

        public final static int LAYOUT_ID = R.layout.item_insert_image;
        public final static int IMAGE_ID = R.id.item_insert_image_img;
        public final static int IMAGE_CHECK_ID = R.id.item_insert_image_check;
        private ImageView imageView;
        private TextView numText;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(IMAGE_ID);
            numText = (TextView) itemView.findViewById(R.id.item_insert_image_check_num);
            itemView.findViewById(IMAGE_CHECK_ID).setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onBind(ItemBaseBean bean) {
            super.onBind(bean);
            ImageSelectBean imageSelectBean = (ImageSelectBean) bean;
            // Loads the file path through the fragment's Glide RequestManager.
            requestManager.load(imageSelectBean.path).into(imageView);
            // An indexNum of 0 means not picked and hides the badge; a positive value shows its
            // pick order.
            if (imageSelectBean.indexNum > 0) {
                numText.setVisibility(View.VISIBLE);
                numText.setText(imageSelectBean.indexNum + "");
            } else {
                numText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            helper.onItemViewClick(this, v);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_image_list_photos:
                // Started from the activity, so GET_PHOTO and the chosen paths arrive in the
                // activity's onActivityResult. The picker shows the camera, runs in multi-select
                // mode and allows up to six images.
                Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", MAX_IMAGE_SIZE);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                getActivity().startActivityForResult(intent, GET_PHOTO);
                break;
            case R.id.fragment_image_list_submit:
                // Passes the live resultList field itself, so the receiver sees any later changes
                // to it.
                if (canSend && listener != null) {
                    listener.onImagesHopeSend(resultList);
                }
                break;
        }
    }

    public interface OnImageListFragmentSelectListener {
        /**
         * Called with the picked images in pick order when send is pressed.
         */
        void onImagesHopeSend(ArrayList<ImageSelectBean> resultList);
    }

    /**
     * Precondition: onActivityCreated has run, because resultList, imageList and adapter are
     * created there. This method empties the picks and redraws their rows, then calls
     * onCheckImageChange(-1) to reset the button.
     */
    public void cleanSelected() {
        while (resultList.size() > 0) {
            ImageSelectBean itemBaseBean = resultList.remove(0);
            itemBaseBean.indexNum = 0;
            adapter.notifyItemChanged(imageList.indexOf(itemBaseBean));
        }
        onCheckImageChange(-1);
    }
}
