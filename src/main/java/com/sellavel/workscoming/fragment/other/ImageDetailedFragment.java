/*
 * Shows one image path in a zoomable PhotoView. newInstance stores the path in the arguments,
 * onCreate reads it back, and onCreateView binds the PhotoView. onActivityCreated and onResume
 * then load it through BaseFragment's Glide request manager, and setUrl can swap the image later.
 * The host context must implement ImageDetailedFragmentListener, which is told when loadImg starts
 * a load.
 */
package com.sellavel.workscoming.fragment.other;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDetailedFragment extends BaseFragment {
    private static final String ARG_PATH = "ARG_PATH";
    private PhotoView imageView;
    private String url;
    private ImageDetailedFragmentListener listener;

    public ImageDetailedFragment() {
    }

    public static ImageDetailedFragment newInstance(String path) {
        ImageDetailedFragment fragment = new ImageDetailedFragment();
        Bundle args = new Bundle();
        // The path is stored with putSerializable and cast back to String in onCreate, so both
        // sides must use the same key and type.
        args.putSerializable(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = (String) getArguments().getSerializable(ARG_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_detailed, container, false);
        imageView = (PhotoView) root.findViewById(R.id.fragment_image_detailed_img);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the view and requestManager exist here, because onCreateView and
        // BaseFragment.onCreate have already run.
        loadImg(url);
    }

    private void loadImg(String path){
        // url is replaced even when path is empty, so getImageUrl returns the last value set,
        // while no load is started for an empty one.
        url = path;
        if (!TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onLoadImgae(true);
            }
            // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
            // loads.
            requestManager.load(path)
                    .thumbnail(0.1f)
                    .into(imageView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageDetailedFragmentListener) {
            listener = (ImageDetailedFragmentListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails immediately with a
            // RuntimeException naming the host.
            throw new RuntimeException(context.toString() + " must implement ImageDetailedFragmentListener");
        }
    }

    public String getImageUrl(){
        return url;
    }

    public void setUrl(String url){
        loadImg(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including right after the first load in onActivityCreated, and
        // skips the empty-path check and listener call that loadImg makes.
        requestManager.load(url)
                .thumbnail(0.1f)
                .into(imageView);
    }

    public interface ImageDetailedFragmentListener {
        void onLoadImgae(boolean isLoadImg);

        void onPaletteColorChange(int color);
    }

}
