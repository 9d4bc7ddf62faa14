package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.chat.model.ImageItem;
import com.garmefen.garmefen.widget.Activity_Preview;

import java.util.ArrayList;

// 分页适配器，两种模式：
//   mode=0：items 为 ArrayList<View>，按下标直接展示其中的 View。
//   mode=1：items 为 Activity_Preview，展示其 photos；页码对 photos 数量取模，
//           页面未加载时调用 loadPhoto()。
// instantiateItem 时把页面 view 加入 ViewPager，destroyItem 时从 ViewPager 移除。

public final class PreviewPagerAdapter extends PagerAdapter {

    // 预览模式
    public PreviewPagerAdapter(Activity_Preview activity){
        super();
        // Mode 1 takes its pages from the activity's photos.
        mode = 1;
        items = activity;
    }

    @Override
    public int getCount() {
        // In mode 0, items must already be an ArrayList of views, or this cast fails.
        if (mode == 0) return ((ArrayList<?>) items).size();
        return ((Activity_Preview) items).photos.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }
    @Override
    public Object instantiateItem(ViewGroup pager, int position){
        if (mode == 0) {
            View view = (View) ((ArrayList<?>) items).get(position);
            pager.addView(view);
            return view;
        }
        ArrayList<ImageItem> photos = ((Activity_Preview) items).photos;
        int len = photos.size();
        if(len > 0){
            // The page number wraps over the photo count. For example, with 5 photos, position 7
            // shows photo 2.
            position = position % len;
            ImageItem item = photos.get(position);
            if(item != null){
                // The photo view is inserted at child index 0 of the pager.
                pager.addView(item.view, 0);
                // A photo is loaded only while item.selected is false.
                if(!item.selected)
                    ((Activity_Preview) items).loadPhoto(item);
                return item.view;
            }
        }
        // With no photos or a null item, no view is added and null is the key.
        return null;
    }
    @Override
    public void destroyItem(ViewGroup pager, int position, Object object){
        if (mode == 0) {
            pager.removeView((View) object);
            return;
        }
        ArrayList<ImageItem> photos = ((Activity_Preview) items).photos;
        int len = photos.size();
        if(len > 0){
            // The same wrap is applied so the removed view matches the one instantiateItem added.
            position = position % len;
            ImageItem item = photos.get(position);
            if(item != null)
                pager.removeView(item.view);
        }
    }

    // 视图列表模式：items 需由调用方设为 ArrayList<View>
    public PreviewPagerAdapter() {
        // Mode 0: the caller must assign items before the pager asks for pages.
        super();
        mode = 0;
    }

    public final int mode;
    public Object items; // mode=0: ArrayList<View>；mode=1: Activity_Preview

}
