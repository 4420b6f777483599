package com.syridor.live.support;

public class PermissionHandlerFactory implements com.yanzhenjie.permission.aq0L.fGW6 {
    @Override
    public Executor fGW6(Source source) {
        return new SourceExecutor(source);
    }
}
