package listener;

// Lets the editing screen take a sticker out of edit when another tool is chosen.
public interface StickerEditListener {
    void deselect();
}
