package devicestub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Device stand-in (camera hardware): a frame delivered to an ImageReader's surface is a real
 * JPEG of the reader's size, dark grey with a green block in its top-left corner that shows its
 * orientation, in one plane, as a camera hands it over. The reader holds no native buffers.
 * A host may break the next frame, as a failing camera hands over bytes that are no JPEG, and
 * may count the readers that are open and not yet closed.
 */
@Implements(ImageReader.class)
public class ShadowJpegReader {

    public static final int FRAME_COLOR = Color.rgb(40, 40, 40);
    public static final int MARK_COLOR = Color.GREEN;
    private static final Map<Surface, ImageReader> READERS = new WeakHashMap<>();
    public static boolean nextFrameBroken;
    public static int openReaders;

    @RealObject
    private ImageReader reader;

    @Implementation
    protected Surface nativeGetSurface() {
        Surface surface = new Surface();
        READERS.put(surface, reader);
        openReaders++;
        return surface;
    }

    @Implementation
    protected void nativeClose() {
        openReaders--;
    }

    /** The reader whose surface this is, or null. */
    static ImageReader readerOf(Surface surface) {
        return READERS.get(surface);
    }

    @Implementation
    protected Image acquireNextImage() {
        JpegImage image = new JpegImage(reader.getWidth(), reader.getHeight(), nextFrameBroken);
        nextFrameBroken = false;
        return image;
    }

    /** Tells the reader behind the surface, if any, that a frame is available. */
    static void deliverFrame(Surface surface) {
        ImageReader target = readerOf(surface);
        ImageReader.OnImageAvailableListener listener = target == null ? null : ReflectionHelpers.getField(target, "mListener");
        if (listener != null) {
            listener.onImageAvailable(target);
        }
    }

    private static final class JpegImage extends Image {

        private final int width;
        private final int height;
        private final ByteBuffer jpeg;

        JpegImage(int width, int height, boolean broken) {
            this.width = width;
            this.height = height;
            jpeg = broken ? ByteBuffer.wrap(new byte[16]) : frame(width, height);
        }

        private static ByteBuffer frame(int width, int height) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            int markSize = height / 8;
            for (int x = 0; x < markSize; x++) {
                for (int y = 0; y < markSize; y++) {
                    frame.setPixel(x, y, MARK_COLOR);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return ByteBuffer.wrap(out.toByteArray());
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return jpeg;
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
