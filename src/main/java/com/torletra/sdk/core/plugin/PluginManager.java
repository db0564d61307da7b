/*
 * Keeps the process-wide registry of plugins: load creates each one through PluginFactory, records
 * it in load order, calls onLoad and caches its @Open methods, which later calls invoke by name.
 * Activity and application events reach every loaded plugin in load order, and unload drops a
 * plugin from both collections before calling onUnload.
 */
package com.torletra.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;

import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.core.framework.SLAnalytics;
import com.torletra.sdk.core.framework.entity.SLMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PluginManager sInstance;

    private final List<BasePlugin> pluginInstances;
    private final Map<BasePlugin, List<Method>> pluginOpenedMethods;

    private PluginManager() {
        this.pluginInstances = new ArrayList<>();
        this.pluginOpenedMethods = new HashMap<>();
    }

    public static PluginManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 调用插件暴露给外部的方法
     */
    public boolean callPluginOpenedMethod(BasePlugin pluginInstance, SLMethod slMethod, Object... params) {
        // Returns false without touching slMethod when no @Open method has that name or the
        // reflective call throws; params must fit the found method's parameter list.
        Method method = getPluginOpenedMethod(pluginInstance, slMethod);
        if (method != null) {
            try {
                Object result = method.invoke(pluginInstance, params);
                slMethod.setResult(result);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取插件已加载的实例
     */
    public BasePlugin getPlugin(String pluginName) {
        for (BasePlugin instance : pluginInstances) {
            // Names match case-insensitively, and the first match in load order wins.
            if (instance.getPluginInfo().getName().equalsIgnoreCase(pluginName)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * 获取插件已加载的实例
     */
    public BasePlugin getPlugin(int pluginId) {
        for (BasePlugin instance : pluginInstances) {
            if (pluginId == instance.getPluginInfo().getId()) {
                return instance;
            }
        }
        return null;
    }

    /**
     * 获取插件暴露的方法
     */
    public Method getPluginOpenedMethod(BasePlugin pluginInstance, SLMethod slMethod) {
        // A linear scan comparing keys with ==; an unloaded plugin or one without @Open methods
        // yields null.
        for (Map.Entry<BasePlugin, List<Method>> entry : pluginOpenedMethods.entrySet()) {
            // 查找插件实例
            if (entry.getKey() != pluginInstance) {
                continue;
            }

            // 查找插件实例下的方法
            List<Method> methods = entry.getValue();
            if (methods == null || methods.isEmpty()) {
                break;
            }

            // 查找方法名
            for (Method method : methods) {
                // Matching is by name only, so with overloads or a method declared in both a
                // subclass and a superclass, the first one listed wins.
                if (method.getName().equals(slMethod.getName())) {
                    return method;
                }
            }
            break;
        }
        return null;
    }

    /**
     * 加载插件
     */
    public void load(PluginConfig config) {
        if (config == null) {
            throw new RuntimeException("加载插件失败，配置为空");
        }

        // A repeated id is only warned about, keeping the first instance and its original config.
        BasePlugin instance = getPlugin(config.getId());
        if (instance != null) {
            Logger.w(instance.getPluginInfo().getName() + "插件已加载，请勿重复加载");
            return;
        }

        instance = PluginFactory.create(config.getId());
        if (instance == null) {
            throw new RuntimeException(config.getId() + "插件加载失败，创建实例失败");
        }

        // Registered before onLoad so the plugin is already reachable through getPlugin while it
        // initialises.
        pluginInstances.add(instance);
        instance.onLoad(config);

        Logger.i("加载" + instance.getPluginInfo().getName() + "插件完成");

        List<Method> methods = instance.getOpenedMethods();
        if (methods.size() > 0) {
            pluginOpenedMethods.put(instance, methods);
        }
    }

    /**
     * 加载所有配置的插件
     */
    public void loadAll(List<PluginConfig> pluginConfigs) {
        // 先加载Analytics
        PluginConfig analyticsConfig = null;
        // Only the first Analytics config is loaded early, and the second loop skips that exact
        // object, so a list of Push, Analytics, Platform loads as Analytics, Push, Platform.
        for (PluginConfig config : pluginConfigs) {
            if (config.getId() == SLAnalytics.pluginInfo.getId()) {
                analyticsConfig = config;
                break;
            }
        }
        if (analyticsConfig != null) {
            load(analyticsConfig);
        }

        for (PluginConfig config : pluginConfigs) {
            if (config != analyticsConfig) {
                load(config);
            }
        }
    }

    public void onActivityCreate(Activity activity) {
        for (BasePlugin instance : pluginInstances) {
            instance.onActivityCreate(activity);
        }
    }

    public void onApplicationCreate(Application application) {
        for (BasePlugin instance : pluginInstances) {
            instance.onApplicationCreate(application);
        }
    }

    /**
     * 卸载插件
     */
    public void unload(int id) {
        // Returning right after the removal stops the for-each from going on over the changed
        // list; an unknown id does nothing.
        for (BasePlugin instance : pluginInstances) {
            if (id == instance.getPluginInfo().getId()) {
                pluginInstances.remove(instance);
                pluginOpenedMethods.remove(instance);
                instance.onUnload();
                return;
            }
        }
    }

}
