package versa.recognize;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Collects four timing values per call until 60 samples are held. The next call stores the integer
 * averages of the first two lists in avgFirst and avgSecond. It also starts a background thread
 * that rewrites the GGstatistic file on external storage as one line, id:avgFirst:avgSecond, which
 * EngineManager's report later reads. Later calls change nothing.
 */
public class TimingStats {
    /**
     * Four parallel lists filled together; only the first two feed the stored averages.
     */
    private LinkedList<Long> firstCosts = new LinkedList<>();
    private LinkedList<Long> secondCosts = new LinkedList<>();
    private LinkedList<Long> thirdCosts = new LinkedList<>();
    private LinkedList<Long> fourthCosts = new LinkedList<>();
    public int avgFirst = 0;
    public int avgSecond = 0;

    /**
     * Integer average with the remainder dropped; for example, a total of 1205 over 60 samples
     * gives 20. It is only called when a list holds 60 entries, so the size is never zero.
     */
    private int averageOf(LinkedList<Long> list){
        long total = 0;
        Iterator<Long> it = list.iterator();
        while(it.hasNext()){
            total += it.next();
        }
        return (int)(total/list.size());
    }

    // only the first 60 samples are collected; the averages are computed and stored once
    public synchronized void addSample(long first, long second, long third, long fourth){
        // push adds at the head of the list; the order does not affect the averages.
        if(firstCosts.size() < 60){
            firstCosts.push(first);
            secondCosts.push(second);
            thirdCosts.push(third);
            fourthCosts.push(fourth);
        }else if(firstCosts.size() == 60){
            avgFirst = averageOf(firstCosts);
            avgSecond = averageOf(secondCosts);
            averageOf(thirdCosts);
            averageOf(fourthCosts);

            // Pushing one extra sample makes the size 61, so neither branch matches again. The
            // averages and the file write therefore happen once per instance.
            firstCosts.push(first);
            new Thread(){
                @Override
                public void run() {
                    File path = Environment.getExternalStorageDirectory();
                    File logFile = new File(path, "GGstatistic");
                    if(!logFile.exists()){
                        try {
                            // If the file still does not exist, the FileReader below throws,
                            // writeLines stays empty and nothing is written.
                            logFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            return;
                        }
                    }
                    String deviceID = null;
                    StringBuilder writeLines = new StringBuilder();
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new FileReader(logFile));
                        String ln = br.readLine();
                        // An empty or just-created file is read as a blank first line, so it
                        // gets a fresh id. An existing first line is rewritten.
                        if(ln == null){
                            ln = "";
                        }
                        if(ln != null){
                            String[] columns = ln.split(":");
                            // A first line such as "abc:20:35" keeps id abc and gets the new
                            // averages. A blank line splits into one empty column and gets a
                            // random UUID.
                            if(columns.length==0 || columns[0].equals("")){
                                deviceID = UUID.randomUUID().toString();
                            }else{
                                deviceID = columns[0];
                            }
                            writeLines.append(deviceID);
                            writeLines.append(":");
                            writeLines.append(avgFirst);
                            writeLines.append(":");
                            writeLines.append(avgSecond);
                        }
                        br.close();
                    }catch (IOException e2) {
                        e2.printStackTrace();
                    }finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e3) {
                            }
                        }
                    }
                    // The file is replaced by this single line, so any later lines are dropped.
                    if (writeLines.length() > 0) {
                        try {
                            FileWriter writer = new FileWriter(logFile);
                            writer.write(writeLines.toString());
                            writer.flush();
                            writer.close();
                        } catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }
}
