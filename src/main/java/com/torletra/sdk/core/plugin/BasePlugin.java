/*
 * Base for every plugin: a subclass supplies its PluginInfo, receives its PluginConfig through
 * onLoad, and gets helpers that delegate to the Director for the init activity, debug mode and
 * action callbacks. The empty lifecycle defaults let a subclass override only the hooks it needs,
 * and throwError shows a dialog while debugging and a toast otherwise.
 */
package com.torletra.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.torletra.sdk.common.annotation.Open;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.core.Director;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePlugin implements PluginLifecycle {

    /**
     * Null until onLoad runs, so getPluginConfig returns null before the plugin is loaded.
     */
    private PluginConfig pluginConfig;

    public abstract PluginInfo getPluginInfo();

    /**
     * 获取初始化Activity
     */
    public final Activity getInitActivity() {
        return Director.getInstance().getInitActivity();
    }

    /**
     * 获取标注了@Open的方法（包括父类中声明的）
     */
    public final List<Method> getOpenedMethods() {
        List<Method> methods = new ArrayList<>();
        // Walks from the runtime class up through every superclass, so @Open methods declared in
        // parents count too; a method annotated in both a subclass and its parent is listed once
        // per declaring class.
        Class<?> clazz = getClass();
        while (clazz != null) {
            Method[] declaredMethods = clazz.getDeclaredMethods();
            if (declaredMethods.length > 0) {
                for (Method method : declaredMethods) {
                    if (method.isAnnotationPresent(Open.class)) {
                        methods.add(method);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return methods;
    }

    /**
     * 获取插件配置
     */
    public final PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    /**
     * 是否调试模式
     */
    public final boolean isDebugging() {
        return Director.getInstance().isDebugging();
    }

    /**
     * 通过Director回调插件动作
     */
    public final void onActionCallback(int actionId, Object data) {
        // Tags the callback with this plugin's id so the Director can tell which plugin raised it.
        Director.getInstance().onActionCallback(getPluginInfo().getId(), actionId, data);
    }

    @Override
    public void onLoad(PluginConfig config) {
        // A subclass that overrides onLoad must call super, or getPluginConfig stays null.
        this.pluginConfig = config;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onUnload() {

    }

    /**
     * 抛出错误
     */
    public final void throwError(Activity activity, String error) {
        // Null activity or empty text is ignored without showing anything.
        if (activity == null || TextUtils.isEmpty(error)) {
            return;
        }

        if (isDebugging()) {
            Hud.showDialog(activity, "调试错误", error);
        } else {
            Hud.showToast(activity, error);
        }
    }

}
