/*
 * Decides whether the app runs inside a listed cloning or multi-instance container, trying four
 * checks in turn and skipping the rest once one reports a clone: the files-directory path, the
 * lines of /proc/self/maps, a ps scan keyed on the uid read from /proc/self/cgroup, and binding a
 * local socket named after the package. The socket stays in a static field, so it is held for the
 * process lifetime and a second process of the same package fails to bind it.
 */
package app.device;

import android.content.Context;
import android.net.LocalServerSocket;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class CloneDetector {
    public static LocalServerSocket lockSocket;
    public static final List<String> knownCloneApps = Arrays.asList("com.bly.dkplat", "com.by.chaos", "com.lbe.parallel", "com.excelliance.dualaid", "com.excean.maid", "com.lody.virtual", "com.qihoo.magic", "com.dual.dualgenius", "com.jiubang.commerce.gomultiple");

    public static boolean isRunningInClone(Context context) {
        // check path
        String appPath = context.getFilesDir().getPath();
        boolean isClone = false;
        for (int i = 0; i < knownCloneApps.size(); i++) {
            String clonePkg = knownCloneApps.get(i);
            if (appPath.contains(clonePkg)) {
                isClone = true;
                break;
            }
        }

        // check maps
        if (!isClone) {
            boolean foundInMaps = false;
            // Any read failure leaves foundInMaps false, so this check reports no clone.
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    boolean isClonePkg = false;
                    for (int i = 0; i < knownCloneApps.size(); i++) {
                        String clonePkg = knownCloneApps.get(i);
                        if (line.contains(clonePkg)) {
                            isClonePkg = true;
                            break;
                        }
                    }

                    if (isClonePkg) {
                        foundInMaps = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
            isClone = foundInMaps;
        }

        // check cgroup
        if (!isClone) {
            String pkgUID = null;
            try {
                final IntStringPair result = ShellRunner.run("cat /proc/self/cgroup");
                if (result.code == 0 && !AppUtils.isEmpty(result.text)) {
                    String str = result.text;
                    // Takes the text after the last "uid" up to the last "/pid", e.g.
                    // ".../uid_10123/pid_456" gives "10123" (the +4 skips "uid_"); an inverted
                    // range throws and is caught, leaving pkgUID null.
                    int indexOfUID = str.lastIndexOf("uid");
                    int indexOfPid = str.lastIndexOf("/pid");
                    if (indexOfUID >= 0) {
                        // With no "/pid" marker the uid runs to the end of the text.
                        if (indexOfPid <= 0) {
                            indexOfPid = str.length();
                        }

                        pkgUID = str.substring(indexOfUID + 4, indexOfPid);
                        // Newlines are removed so that isDigitsOnly can pass.
                        pkgUID = pkgUID.replaceAll("\n", "");
                        if (TextUtils.isDigitsOnly(pkgUID)) {
                            // convert uid to android_uid
                            int uid_android = Integer.parseInt(pkgUID) - 10000;
                            pkgUID = String.format("u0_a%d", uid_android);
                        } else {
                            pkgUID = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pkgUID = null;
            }


            if (!AppUtils.isEmpty(pkgUID)) {
                final IntStringPair result = ShellRunner.run("ps");
                if (result.code == 0 && !AppUtils.isEmpty(result.text)) {
                    // Every ps line containing the user name belongs to this uid; its last
                    // space-separated field is taken as the process name and checked as a
                    // /data/data directory. More than one existing directory for the same uid
                    // counts as a clone.
                    String[] result_split = result.text.split("\n");
                    int count = 0;
                    if (result_split != null && result_split.length != 0) {
                        for(int i = 0; i < result_split.length; ++i) {
                            String str = result_split[i];
                            if (str != null) {
                                if (str.contains(pkgUID)) {
                                    int index1 = str.lastIndexOf(" ");
                                    if (index1 > 0) {
                                        ++index1;
                                    } else {
                                        index1 = 0;
                                    }

                                    String subStr = str.substring(index1);
                                    File file = new File(String.format("/data/data/%s", subStr));
                                    if (file.exists()) {
                                        ++count;
                                    }
                                }

                                // Checked on every non-null line, so the loop stops at the second
                                // match.
                                if (count > 1) {
                                    isClone = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!isClone) {
            try {
                String pkgName = context.getPackageName();
                // Created only once per process; later calls reuse the held socket and this check
                // then reports no clone.
                if (lockSocket == null) {
                    lockSocket = new LocalServerSocket(pkgName);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Binding fails when another process already holds the name, which is taken as a
                // second running instance.
                isClone = true;
            }
        }
        return isClone;
    }
}
