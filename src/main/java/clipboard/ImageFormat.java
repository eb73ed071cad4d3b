package clipboard;

/** The clipboard image format asked for; ANY is any image except GIF. */
public enum ImageFormat {
    PNG, JPEG, ANY, GIF
}
