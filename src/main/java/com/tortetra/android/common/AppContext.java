package com.tortetra.android.common;

import com.tortetra.android.common.m.WorkbenchModule;
import com.tortetra.android.common.m.ContextAction;
import com.tortetra.android.common.m.ContextHandler;
import com.tortetra.android.common.m.VideoModule;
import com.tortetra.android.common.m.UpdateModule;
import com.tortetra.android.common.m.UserModule;
import com.tortetra.android.common.m.g.NoOpWorkbenchModule;
import com.tortetra.android.common.m.g.NoOpContextAction;
import com.tortetra.android.common.m.g.NoOpContextHandler;
import com.tortetra.android.common.m.g.NoOpVideoModule;
import com.tortetra.android.common.m.g.NoOpUmengModule;
import com.tortetra.android.common.m.g.NoOpUpdateModule;
import com.tortetra.android.common.m.g.NoOpUserModule;
import com.tortetra.android.common.m.h.UmengModule;

/**
 * Service locator shared by the modules: each module registers its implementation at start, and
 * until it does, the no-op fallback of that slot answers.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private UserModule userModule = new NoOpUserModule();
    private UpdateModule updateModule = new NoOpUpdateModule();
    private VideoModule videoService = new NoOpVideoModule();
    private WorkbenchModule workbenchService = new NoOpWorkbenchModule();
    private ContextAction payManager = new NoOpContextAction();
    private ContextHandler appService = new NoOpContextHandler();
    private UmengModule shareService = new NoOpUmengModule();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the module in every slot whose interface it implements.
     */
    public void register(Object module) {
        if (module instanceof UserModule) userModule = (UserModule) module;
        if (module instanceof UpdateModule) updateModule = (UpdateModule) module;
        if (module instanceof VideoModule) videoService = (VideoModule) module;
        if (module instanceof WorkbenchModule) workbenchService = (WorkbenchModule) module;
        if (module instanceof ContextAction) payManager = (ContextAction) module;
        if (module instanceof ContextHandler) appService = (ContextHandler) module;
        if (module instanceof UmengModule) shareService = (UmengModule) module;
    }

    public void setUpdateModule(UpdateModule module) {
        register(module);
    }

    public void setWorkBenchRouter(WorkbenchModule module) {
        register(module);
    }

    public void registerAction(ContextAction action) {
        register(action);
    }

    public UserModule getUserModule() {
        return userModule;
    }

    public UpdateModule getUpdateService() {
        return updateModule;
    }

    public VideoModule getVideoService() {
        return videoService;
    }

    public WorkbenchModule getWorkbenchService() {
        return workbenchService;
    }

    public ContextAction getPayManager() {
        return payManager;
    }

    public ContextHandler getAppService() {
        return appService;
    }

    public UmengModule getShareService() {
        return shareService;
    }
}
