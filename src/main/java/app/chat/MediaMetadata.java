package app.chat;

/**
 * Value holder with a single field, a caption that the only constructor sets empty; type and
 * duration appear just as fixed text in toString.
 */
public final class MediaMetadata {

    public final String caption;

    public MediaMetadata() {
        this.caption = "";
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MediaMetadata) {
                MediaMetadata rhs = (MediaMetadata) other;
                // Both sides of this float comparison are zero, so the test always passes and
                // equality depends on the caption alone.
                if (Float.compare(0.0f, 0.0f) == 0) {
                    return this.caption.equals(rhs.caption);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return ((-1185250811 + Float.hashCode(0.0f)) * 31 + this.caption.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("MediaMetadata(type=image, duration=0.0, caption=").append(this.caption).append(")").toString();
    }
}
