package app.device;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a shell command via {@code sh} and collects its exit status and output.
 */
public abstract class ShellRunner {

    /**
     * Executes a shell command via sh.
     *
     * @param command command to execute
     * @return exit code and output
     */
    public static IntStringPair run(String command) {
        // The array form lets more than one command be written to the same shell; null entries are
        // skipped.
        String[] commands = {command};
        // Stays -1 when the shell cannot be started or the wait fails.
        int exitCode = -1;
        String output = null;
        Process process = null;
        DataOutputStream os = null;
        StringBuilder response = null;
        BufferedReader inputStream = null;
        BufferedReader errorStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String runCommand : commands) {
                if (runCommand != null) {
                    os.write(runCommand.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // "exit" ends the shell after the command, so waitFor below can return.
            os.writeBytes("exit\n");
            os.flush();
            response = new StringBuilder();
            inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            // Line breaks are dropped, so multi-line output comes back joined into one string.
            while ((line = inputStream.readLine()) != null) {
                response.append(line);
            }
            // The error stream is read to its end and thrown away; it never appears in the result.
            while ((line = errorStream.readLine()) != null) {}
            // The exit status of sh, which is the status of the last command it ran. It is taken
            // after the output is read, so a command that fills the pipe is not left blocked.
            exitCode = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Output stays null if a failure happened before reading began, and is "" when the command
        // printed nothing.
        if (response != null) {
            output = response.toString();
        }
        return new IntStringPair(exitCode, output);
    }
}
