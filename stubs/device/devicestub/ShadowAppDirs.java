package devicestub;

import android.content.Context;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Device stand-in (storage): an app's external files folders stand where a device keeps them,
 * under Android/data/<package>/files on the external storage.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowAppDirs extends ShadowContextImpl {

    @Implementation
    @Override
    protected File getExternalFilesDir(String type) {
        Context context = ReflectionHelpers.getField(this, "realContextImpl");
        File files = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files");
        File dir = type == null ? files : new File(files, type);
        dir.mkdirs();
        return dir;
    }
}
