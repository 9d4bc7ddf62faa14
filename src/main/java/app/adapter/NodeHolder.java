/*
 * Caches one contact row's child views and an identifier, so a recycled row can be rebound without
 * looking its views up again.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.emoji.EmojiTextView;

// 联系人列表行的视图缓存
public final class NodeHolder {
    public EmojiTextView nameView;
    public TextView      countView;
    public TextView      indexView;    // ContactListAdapter 首字母分组头部标签
    public ImageView     selectBox;
    public ImageView     icon;
    public ImageView     stateIcon;   // 用户状态图标
    public long          userId;

    public NodeHolder(){
        userId = 0;
    }
}
