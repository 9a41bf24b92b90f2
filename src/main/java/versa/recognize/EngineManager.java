/*
 * Drives a native recognition engine through one single-thread executor, so engine creation and
 * frame recognition run one at a time in submission order. createEngine checks the license and
 * config files, calls native creation, and on status -4 retries once after switching the config to
 * its fallback. On success it records which model object is loaded and runs two warm-up
 * recognitions. recognize only runs when the caller passes that same model object. Creation
 * outcomes also start a background report, which reads or creates a device id in the GGstatistic
 * file on external storage, where TimingStats writes its averages, and posts them over HTTP.
 */
package versa.recognize;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import versa.recognize.api.StreamReader;
import versa.recognize.result.RecognizeResult;
import versa.recognize.utils.IllegalRecognizeStateException;
import versa.recognize.utils.RecognizeConfig;

public class EngineManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object.
     */
    private static volatile EngineManager instance;
    /**
     * The model object from the last successful createEngine, which recognize compares against by
     * reference. It stays null until a creation succeeds.
     */
    private volatile Object loadedModel;
    /**
     * One worker thread serialises every native call, so a recognize submitted after createEngine
     * waits until creation and its warm-up have finished.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private EngineManager() {
    }

    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * The future resolves to true only when the final native status is 0. A missing license,
     * dataFile or vaFile resolves it to false without any native call.
     */
    public Future<Boolean> createEngine(final Context context, final RecognizeConfig config, final Object model) {
        return this.executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String message;
                if (StreamReader.license == null) {
                    message = "License is absent as createEngine";
                } else if (config.getDataFile() == null) {
                    message = "dataFile is absent as createEngine";
                } else if (config.getVaFile() == null) {
                    message = "vaFile is absent as createEngine";
                } else {
                    // Stays -1 if the native library is not linked, because UnsatisfiedLinkError
                    // is caught and only printed. -1 matches none of the checked codes, so it
                    // reaches the last else branch.
                    int result = -1;
                    try {
                        result = JniMethods.createEngine(context, config.getImageWidth(), config.getImageHeight(),
                                config.getThreadNum(), config.getPbSize(), config.getVaFile(), config.getDataFile(),
                                config.getDevice(), config.getModel(), StreamReader.license);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                    Log.i("GreenScreenApi", "versanetCreateEngine result = " + result);
                    // Statuses -2, -3, -5 and -6 are only logged, and the future then resolves to
                    // false.
                    if (result == -2) {
                        Log.e("GreenScreenApi", "CreateEngine Authentication Failed");
                    } else if (result == -3) {
                        Log.e("GreenScreenApi", "CreateEngine Authentication Overdue");
                    } else if (result == -5) {
                        Log.e("GreenScreenApi", "Model is not integrated");
                    } else if (result == -6) {
                        Log.e("GreenScreenApi", "license is not integrated");
                    } else if (result == -4) {
                        // the first try failed, switch the configuration and try once more
                        Log.e("recognizeFrame", "CreateEngine CONV2D_FILTER Error");
                        // The retry reads every argument from config again after switchToFallback,
                        // so only what that call changes differs from the first attempt. There is
                        // never a third attempt.
                        config.switchToFallback();
                        try {
                            result = JniMethods.createEngine(context, config.getImageWidth(), config.getImageHeight(),
                                    config.getThreadNum(), config.getPbSize(), config.getVaFile(), config.getDataFile(),
                                    config.getDevice(), config.getModel(), StreamReader.license);
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        }
                        Log.i("GreenScreenApi", "versanetCreateEngine result = " + result);
                        if (result == -2) {
                            Log.e("GreenScreenApi", "CreateEngine Authentication Failed");
                        } else if (result == -3) {
                            Log.e("GreenScreenApi", "CreateEngine Authentication Overdue");
                        } else if (result == -5) {
                            Log.e("GreenScreenApi", "Model is not integrated");
                        } else if (result == -6) {
                            Log.e("GreenScreenApi", "license is not integrated");
                        } else if (result == 0) {
                            EngineManager.this.uploadStatistics(context, config, true);
                        }
                    } else {
                        // Reached for any first status other than -2 to -6, including 0 and the -1
                        // left by a link error. It reports with firstTryError cleared.
                        EngineManager.this.uploadStatistics(context, config, false);
                    }
                    if (result == 0) {
                        // Set before the warm-up, so the model is recorded even if the warm-up
                        // calls fail to link.
                        EngineManager.this.loadedModel = model;
                        // warm up the engine with an empty frame
                        float[] data = new float[config.getInputWidth() * config.getInputHeight() * 3];
                        int[] info = new int[4];
                        try {
                            // The status array is reused and the returned arrays are discarded.
                            // Only the effect of running the engine twice matters here.
                            JniMethods.versaRecognize(data, info, "0");
                            JniMethods.versaRecognize(data, info, "0");
                        } catch (UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        }
                    }
                    return result == 0;
                }
                Log.e("GreenScreenApi", message);
                return false;
            }
        });
    }

    /**
     * Wraps the work in a FutureTask, submits it and returns that same task. Callers block on
     * get(), where exceptions thrown by call arrive wrapped in ExecutionException.
     */
    public FutureTask<RecognizeResult> recognize(final float[] data, final Object model) {
        FutureTask<RecognizeResult> task = new FutureTask<>(new Callable<RecognizeResult>() {
            @Override
            public RecognizeResult call() throws IllegalRecognizeStateException {
                // This is a reference comparison, so an equal but distinct object is rejected. The
                // message depends on whether nothing or a different model is loaded.
                if (model != EngineManager.this.loadedModel) {
                    if (EngineManager.this.loadedModel != null) {
                        throw new IllegalRecognizeStateException("have u loaded the corresponding model？ or other alternative model is loaded？");
                    }
                    throw new IllegalRecognizeStateException("have u loaded the corresponding model？");
                }
                // A four-slot array passed to native code with the frame, then handed to
                // RecognizeResult with the returned ints.
                int[] info = new int[4];
                int[] result = JniMethods.versaRecognize(data, info, "0");
                // A null array from native code becomes a checked exception rather than an empty
                // result.
                if (result == null) {
                    throw new IllegalRecognizeStateException("have u loaded model engine?");
                }
                return new RecognizeResult(result, info);
            }
        });
        this.executor.submit(task);
        return task;
    }

    /**
     * Runs on its own thread, not the executor, so disk and network delays never hold up engine
     * calls. Every failure ends silently.
     */
    private void uploadStatistics(final Context context, final RecognizeConfig config, final boolean firstTryError) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File path = Environment.getExternalStorageDirectory();
                File logFile = new File(path, "GGstatistic");
                // If the file cannot be created, the thread returns before any upload.
                if (!logFile.exists()) {
                    try {
                        if (!logFile.createNewFile()) {
                            return;
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
                String deviceID = null;
                int avgApiTime = -1;
                int avgCalTime = -1;
                StringBuilder writeLines = new StringBuilder();
                BufferedReader br = null;
                // first line of the file: deviceId:apiAvgTime:calAvgTime
                try {
                    br = new BufferedReader(new FileReader(logFile));
                    // A first line such as "abc:20:35" gives id abc, apiAvgTime 20 and calAvgTime
                    // 35. A failed parse keeps -1 for that value and for any value after it, and
                    // fewer than three columns keeps both at -1.
                    String ln = br.readLine();
                    String[] columns = ln != null ? ln.split(":") : null;
                    if (columns != null && columns.length != 0 && !columns[0].equals("")) {
                        deviceID = columns[0];
                        if (columns.length >= 3) {
                            try {
                                avgApiTime = Integer.parseInt(columns[1]);
                                avgCalTime = Integer.parseInt(columns[2]);
                            } catch (NumberFormatException e2) {
                            }
                        }
                    } else {
                        deviceID = UUID.randomUUID().toString();
                        writeLines.append(deviceID);
                    }
                } catch (IOException e4) {
                    // A read failure also produces a new id, which is then written over the file.
                    deviceID = UUID.randomUUID().toString();
                    writeLines.append(deviceID);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                // The file is written only when a new id was generated. The whole file is then
                // replaced with just that id, so it holds no averages until TimingStats writes
                // them.
                if (writeLines.length() > 0) {
                    try {
                        FileWriter writer = new FileWriter(logFile);
                        writer.write(writeLines.toString());
                        writer.flush();
                        writer.close();
                    } catch (IOException e6) {
                    }
                }
                try {
                    URL reportUrl = new URL("https://statistics.example/app/android/sdk");
                    HttpURLConnection conn = (HttpURLConnection) reportUrl.openConnection();
                    // Three-second connect and read limits keep this thread from hanging on a slow
                    // network.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream out = conn.getOutputStream();
                    BufferedWriter writer2 = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
                    // The body is form-encoded key=value pairs joined by &, with each text value
                    // URL-encoded as UTF-8.
                    writer2.write("deviceId=" + URLEncoder.encode(deviceID, "UTF-8"));
                    writer2.write("&pkgName=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
                    writer2.write("&device=" + URLEncoder.encode(config.getDevice(), "UTF-8"));
                    // Only the file name of the vaFile path is sent; for example "/data/m/seg.va"
                    // becomes "seg.va". The parameter is left out when the path is null, and
                    // cpuName below is handled the same way.
                    String modelPath = config.getVaFile();
                    if (modelPath != null) {
                        writer2.write("&model=" + URLEncoder.encode(new File(modelPath).getName(), "UTF-8"));
                    }
                    writer2.write("&mobileType=" + URLEncoder.encode(Build.PRODUCT, "UTF-8"));
                    writer2.write("&osVersion=" + Build.VERSION.SDK_INT);
                    writer2.write("&sdkVersion=5");
                    String cpuName = config.getCpuName();
                    if (cpuName != null) {
                        writer2.write("&cpuName=" + URLEncoder.encode(cpuName, "UTF-8"));
                    }
                    writer2.write("&hardware=" + URLEncoder.encode(Build.HARDWARE, "UTF-8"));
                    writer2.write("&firstTryError=" + (firstTryError ? 1 : 0));
                    writer2.write("&apiAvgTime=" + avgApiTime);
                    writer2.write("&calAvgTime=" + avgCalTime);
                    writer2.flush();
                    writer2.close();
                    // Requesting the response completes the exchange; its body is ignored.
                    InputStream in = conn.getInputStream();
                    in.close();
                    out.close();
                    conn.disconnect();
                } catch (SecurityException | IOException e7) {
                }
            }
        }.start();
    }
}
