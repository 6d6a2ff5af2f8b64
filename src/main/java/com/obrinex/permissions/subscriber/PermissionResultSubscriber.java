/*
 * Collects each per-permission result emitted by an Rx stream and, once the stream completes,
 * reduces them to one PermissionState passed to onResult. An error skips the summary and reports
 * PERMISSION_ERROR instead.
 */
package com.obrinex.permissions.subscriber;

import com.tbruyelle.rxpermissions.Permission;

import com.obrinex.permissions.state.PermissionState;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 针对多个权限请求时结果的订阅类
 */
public abstract class PermissionResultSubscriber extends Subscriber<Permission> {
    /**
     * Nothing clears this list, so reusing one instance for a second request would mix results.
     */
    private List<Permission> results = new ArrayList<>();
    
    protected abstract void onResult(PermissionState state);
    
    @Override
    public void onNext(Permission permission) {
        results.add(permission);
    }
    
    @Override
    public void onCompleted() {
        summarizeResults();
    }
    
    @Override
    public void onError(Throwable error) {
        // Under the Rx contract only one of onError and onCompleted is delivered, so onResult runs
        // once.
        onResult(PermissionState.PERMISSION_ERROR);
    }
    
    private void summarizeResults() {
        
        int all = results.size();
        int grant = 0;
        // Denials that can still be asked fall in neither counter and appear only as all - grant -
        // deny.
        int deny = 0;
        
        for (Permission permission : results) {
            if (permission.granted) {
                // 如果用户已经授权
                grant++;
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 拒绝但是没有选择不再询问，不需要进行其它处理
            } else {
                // 用户拒绝并且选择了不再询问
                deny++;
            }
        }
        
        // Empty results count as all granted because 0 == 0. For example, with 3 results where 1
        // is granted and 2 are neither granted nor rationale, deny 2 == 3 - 1 gives the never-ask state.
        if (grant == all) {
            // 如果全部授权了，那么任务就成功了，可以直接进行操作
            onResult(PermissionState.PERMISSION_ALL_GRANT);
        } else if (deny == all - grant) {
            // 未授权的全部为拒绝并且不再询问
            onResult(PermissionState.PERMISSION_ALL_DENY_NERVERASK);
        } else {
            onResult(PermissionState.PERMISSION_HAS_DENY_ASK);
        }
    }
}
