package com.welvilio.sdk.core;

import com.google.gson.Gson;
import com.welvilio.sdk.agent.business.entity.instruction.FileInstructionContent;
import com.welvilio.sdk.agent.business.entity.instruction.FileInstructionResult;
import com.welvilio.sdk.agent.business.entity.instruction.HTTPInstructionContent;
import com.welvilio.sdk.agent.business.entity.instruction.InstructionResult;
import com.welvilio.sdk.agent.business.entity.instruction.PingInstructionContent;
import com.welvilio.sdk.agent.business.entity.instruction.PingInstructionResult;
import com.welvilio.sdk.agent.business.entity.transfer.ConfigResponse;
import com.welvilio.sdk.common.onlineTools.FileUploader;
import com.welvilio.sdk.common.onlineTools.HttpRequestSender;
import com.welvilio.sdk.common.onlineTools.PingInstructionTool;
import com.welvilio.sdk.common.onlineTools.PingResultBean;
import com.welvilio.sdk.util.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * Runs an online instruction of the collector with the online tools: 1 ping a host, 2 send an
 * HTTP request, 3 upload one of the app's files (path under the files folder, or the cache
 * folder with prefix 1). The result is null when the instruction could not run.
 */
final class Instructions {

    private static final Gson GSON = new Gson();

    private Instructions() {
    }

    static InstructionResult run(ConfigResponse.Data.Instruction instruction) {
        if (instruction.content == null) {
            return null;
        }
        switch (instruction.type) {
            case 1:
                return ping(GSON.fromJson(instruction.content, PingInstructionContent.class));
            case 2:
                HTTPInstructionContent http = GSON.fromJson(instruction.content, HTTPInstructionContent.class);
                return new HttpRequestSender().request(http.getRequestUrl(), http.getRequestMethod() == 1 ? "POST" : "GET",
                        http.getRequestBody(), http.getHeaders(), http.getTimeOut(), http.getBodySize());
            case 3:
                return upload(GSON.fromJson(instruction.content, FileInstructionContent.class));
            default:
                return null;
        }
    }

    private static InstructionResult ping(PingInstructionContent content) {
        PingResultBean ping = new PingInstructionTool().ping(content.getHost(), 0, Math.max(1, content.getTime()), true);
        if (ping == null) {
            return null;
        }
        PingInstructionResult result = new PingInstructionResult();
        result.setPingResult(ping.pingResult);
        result.setSendPackage(ping.sentCount);
        result.setReceivePackage(ping.receivedCount);
        result.setPackageLossRate(ping.lostPercent);
        result.setMinimumTime(ping.minTime);
        result.setMaximumTime(ping.maxTime);
        result.setAverageTime(ping.avgTime);
        return result;
    }

    private static InstructionResult upload(FileInstructionContent content) {
        File base = content.getPathPrefix() == 1 ? AppContext.getContext().getCacheDir() : AppContext.getContext().getFilesDir();
        File file = new File(base, content.getFilePath());
        try {
            if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (!file.isFile() || new FileUploader().upload(file, content.getUrl()) == null) {
            return null;
        }
        FileInstructionResult result = new FileInstructionResult();
        result.setFilePath(content.getFilePath());
        return result;
    }
}
