/*
 * Checks, under Robolectric, that the recognizer from getInstance throws
 * IllegalRecognizeStateException on recognize before any init. It then checks that init returns
 * false twice, first with the static licence cleared and then after an unverifiable licence string
 * is read. After both failed inits, recognize must still throw.
 */
package versa.recognize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import versa.recognize.api.HierarchyEnum;
import versa.recognize.api.ModelSource;
import versa.recognize.api.RecognizerBuilder;
import versa.recognize.api.StreamReader;
import versa.recognize.api.VersaRecognizer;
import versa.recognize.utils.IllegalRecognizeStateException;

@RunWith(RobolectricTestRunner.class)
public class VersaRecognizerTest {

    @Test
    public void recognitionIsRefusedUntilALicensedEngineIsMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VersaRecognizer recognizer = VersaRecognizer.getInstance();
        // 16 bytes, sized as 2 by 2 by 4, to match the width 2 and height 2 passed to recognize.
        ByteBuffer frame = ByteBuffer.allocate(2 * 2 * 4);
        assertThrows(IllegalRecognizeStateException.class, () -> recognizer.recognize(frame, 2, 2));

        // A 64-byte file is written so that the model path handed to the builder names a file that
        // exists.
        File model = new File(context.getFilesDir(), "REALTIME_HUM_RECOGNIZE_high.versa");
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write(new byte[64]);
        }
        RecognizerBuilder builder = new RecognizerBuilder()
                .setHierarchyProvider(() -> HierarchyEnum.HIGH)
                .setModelSource(new ModelSource(model.getPath()));
        // The licence is a static field, so it is cleared here to make this init run with no
        // licence whatever ran before.
        StreamReader.license = null;
        assertFalse(recognizer.init(context, builder));

        // a licence that nothing here can verify makes no engine either
        StreamReader.readLicense(new ByteArrayInputStream("unverified".getBytes("UTF-8")));
        assertFalse(recognizer.init(context, builder));
        assertThrows(IllegalRecognizeStateException.class, () -> recognizer.recognize(frame, 2, 2));
    }
}
