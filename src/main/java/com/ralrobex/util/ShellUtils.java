/*
 * Runs shell commands by starting an su or sh process, writing each command as a line to its
 * standard input followed by exit, then collecting its output and exit code into a CommandResult.
 * Every other entry point turns its input into an array and calls execCommands, and the run
 * variants always ask for output text. isRootAvailable runs an echo through su and checks the exit
 * code.
 */
package com.ralrobex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {

    private static final String TAG = "dwio";

    /**
     * Sent after the commands so the shell ends and its output streams reach their end; the read
     * loops below depend on that to finish.
     */
    public static final String EXIT_COMMAND = "exit\n";
    public static final String SU = "su";
    public static final String SH = "sh";
    public static final String NEWLINE = "\n";

    /**
     * 执行shell命令
     *
     * @param commands        shell命令列表
     * @param isRoot          是否是root命令
     * @param isNeedResultMsg 是否需要返回执行结果
     * @return CommandResult命令执行结果
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Null or empty input returns -1 with null messages and starts no process.
        if (commands == null || commands.length == 0)
            return new CommandResult(-1, null, null);
        // Stays -1 when any exception occurs before waitFor returns.
        int resultcode = -1;
        DataOutputStream os = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        Process process = null;
        try {
            // isRoot only chooses between su and sh; the same command text is written to either.
            process = Runtime.getRuntime().exec(isRoot ? SU : SH);
            os = new DataOutputStream(process.getOutputStream());

            for (String command : commands) {
                // Null entries are skipped; each command is followed by a newline and flushed so
                // the shell receives it as a complete line.
                if (command != null) {
                    Log.i(TAG, "command:" + command);
                    os.write(command.getBytes());
                    os.writeBytes(NEWLINE);
                    os.flush();
                }

            }
            os.writeBytes(EXIT_COMMAND);
            os.flush();
            // Output is read to its end before the wait, even when no messages are asked for, so
            // a shell whose output outgrows the pipe can't block on it; stdout is read before
            // stderr.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successReader.readLine()) != null) {
                successMsg.append(s).append(NEWLINE);
            }
            while ((s = errorReader.readLine()) != null) {
                errorMsg.append(s).append(NEWLINE);
            }
            // After exit with no argument, the shell's status is that of its last command.
            resultcode = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }
        // Text is returned only when isNeedResultMsg is set; otherwise both messages are null
        // although the output was still read.
        return new CommandResult(resultcode, !isNeedResultMsg || successMsg == null ? null : successMsg.toString(),
                !isNeedResultMsg || errorMsg == null ? null : errorMsg.toString());
    }

    public static CommandResult runCommands(String[] commands, boolean isRoot) {
        return execCommands(commands, isRoot, true);
    }

    public static CommandResult execCommandList(List<String> commandList, boolean isRoot, boolean isNeedResultMsg) {

        String[] commands = null;

        if (commandList != null) {
            // A null list passes null on, which execCommands answers with -1.
            commands = commandList.toArray(new String[0]);
        }
        return execCommands(commands, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommands(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static boolean isRootAvailable() {
        // Output is not kept; a missing su makes exec throw, leaving code -1, so only an exit code
        // of 0 counts as root.
        return (execCommand("echo root", true, false).exitCode == 0) ? true : false;
    }

    public static CommandResult runCommand(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    public static CommandResult runCommandList(List<String> cmdlst, boolean isRoot) {
        String[] commands = null;

        if (cmdlst != null) {
            commands = cmdlst.toArray(new String[0]);
        }
        return execCommands(commands, isRoot, true);
    }


    /**
     * Holds the exit code and, when requested, the collected stdout and stderr text, each line
     * ending in a newline.
     */
    public static class CommandResult {

        /**
         * 命令执行结果码，-1 表示执行异常
         */
        public int exitCode;
        public String successMsg;
        public String errorMsg;

        /**
         * Leaves both message fields null.
         */
        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

}
