package model;

// A background in the editing screen's list: its thumbnail and the picture it sets.
public class FrameItem {
    private final int thumbResId;
    private final int frameResId;

    /**
     * Both ids are fixed once the item is built.
     */
    public FrameItem(int thumbResId, int frameResId) {
        this.thumbResId = thumbResId;
        this.frameResId = frameResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getFrameResId() {
        return frameResId;
    }
}
