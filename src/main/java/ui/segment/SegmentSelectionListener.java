package ui.segment;

/**
 * 分段按钮的点击监听：点击标签后，外部页面切换到对应的页（见 TabClickListener）。
 */
public interface SegmentSelectionListener {
}
