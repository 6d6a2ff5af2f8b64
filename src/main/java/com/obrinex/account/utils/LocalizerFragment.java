/*
 * Fills text views with translated strings from the shared LanguageManager, driven by FieldBinding
 * annotations on a host fragment's fields. bind or bindWithCallback attaches one helper fragment
 * to the host's child FragmentManager. The helper scans the host for annotated fields, resolves
 * each one to a view inside the given root view, and stores a ViewBinding with its key and action.
 * It then applies the current translations at once and registers a LanguageManager callback under
 * an owner key, which reapplies them on each successful load. That callback is removed when the
 * helper, a child of the host, is destroyed.
 */
package com.obrinex.account.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.core.CallbackEntry;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.globalapp.multilang.core.ViewBinding;
import com.obrinex.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalizerFragment extends Fragment {

    /**
     * Grows with every scan and is never cleared, so binding the same host again adds a second
     * binding per field, and each view is then updated more than than once.
     */
    private List<ViewBinding<View>> bindings = new ArrayList<>();

    /**
     * Null until registerBindings runs, which is how unregisterOwner knows there is nothing to
     * remove.
     */
    private String ownerName;


    public static LocalizerFragment getOrCreate(Fragment fragment) {
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        LocalizerFragment localizerFragment = (LocalizerFragment) childFragmentManager.findFragmentByTag("Localizer");

        if (localizerFragment == null) {
            localizerFragment = new LocalizerFragment();
            // commitNow adds the helper synchronously, so a call right after this finds it by tag
            // instead of adding another.
            childFragmentManager.beginTransaction().add(localizerFragment, "Localizer").commitNow();
        }

        return localizerFragment;
    }

    /**
     * Removes every callback whose key equals this helper's owner key. Each helper has its own key.
     */
    private void unregisterOwner() {
        if (ownerName == null) {
            return;
        }

        // Binding more than once registers one callback per call under the same key, so several
        // entries can match here.
        Iterator<CallbackEntry> it = LanguageManager.getInstance().getCallbacks().iterator();
        while (it.hasNext()) {
            CallbackEntry entry = it.next();
            if (entry.getKey().equals(ownerName)) {
                it.remove();
            }
        }
    }

    private void refreshTexts() {
        for(ViewBinding<View> binding : bindings) {
            // A null translation map skips the binding and leaves its text as it was; a key
            // missing from the map sets null text.
            Map<String, String> translations = LanguageManager.getInstance().getTranslations();
            if (translations != null) {
                View view = binding.getView();
                // EditText is tested first because it is itself a TextView. Any other bound view
                // is cast to TextView, so bound views must be TextViews.
                if (view instanceof EditText) {
                    String text = translations.get(binding.getKey());
                    // For an EditText, the action "setHint" puts the translation in the hint and
                    // any other action replaces the text; plain TextViews ignore the action.
                    if (binding.getAction().equals("setHint")) {
                        ((EditText) view).setHint(text);
                    } else {
                        ((EditText) view).setText(text);
                    }
                } else {
                    ((TextView) view).setText(translations.get(binding.getKey()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the LanguageManager from calling refreshTexts on this
        // destroyed helper.
        unregisterOwner();
    }

    /**
     * Same as bindWithCallback with no callback.
     */
    public static void bind(Fragment fragment, View view) {
        bindWithCallback(fragment, view, null);
    }

    public static void bindWithCallback(Fragment fragment, View view, LoadCallback callback) {
        LocalizerFragment localizerFragment = LocalizerFragment.getOrCreate(fragment);
        localizerFragment.registerBindings(fragment, view, callback);
    }

    /**
     * 注册绑定
     */
    private void registerBindings(Object owner, View view, LoadCallback callback) {
        // Order matters here. Bindings are collected before the first refresh, and onReady runs
        // once with the current translations before the load callback is registered.
        scanAnnotations(owner, view);

        LanguageManager languageManager = LanguageManager.getInstance();
        languageManager.refreshViews();
        refreshTexts();
        if (callback != null) {
            callback.onReady();
        }

        // The key is the simple class name plus this helper's identity, so unregisterOwner can
        // find it. Binding again overwrites ownerName.
        ownerName = owner.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        // Each successful load reapplies texts and calls onReady again, so onReady can run many
        // times; a failed load changes nothing.
        languageManager.addCallback(ownerName, new com.obrinex.globalapp.multilang.core.LoadCallback() {
            @Override
            public void onSuccess() {
                refreshTexts();
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Only fields declared on the owner's own class are read, not inherited ones. Exactly one of
     * id and idString must be set. A nonzero id with an empty idString is looked up directly; a
     * zero id with a name is resolved through the app package's R$id class; any other mix yields
     * no view and no binding.
     */
    public void scanAnnotations(@NonNull Object owner, @NonNull View view) {
        int id;
        String idString, key, action;

        Context context = view.getContext();
        Class<?> clazz = owner.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            FieldBinding annotation = field.getAnnotation(FieldBinding.class);
            if (annotation != null) {
                id = annotation.id();
                idString = annotation.idString();
                key = annotation.key();
                action = annotation.action();

                View viewWillSet = null;

                try {
                    if (id != 0 && TextUtils.isEmpty(idString)) {
                        viewWillSet = view.findViewById(id);
                    } else if (id == 0 && !TextUtils.isEmpty(idString)) {
                        // For an idString such as "btn_ok", this reads the static field btn_ok of
                        // R$id in the context's package and uses its int value. A missing class or
                        // field is printed, and that field is skipped.
                        Class<?> rIdClass = Class.forName(context.getPackageName() + ".R$id");
                        Integer theId = (Integer) rIdClass.getField(idString).get(null);
                        viewWillSet = view.findViewById(theId);

                    }

                    // A view not found under the root view is skipped without a log.
                    if (viewWillSet != null) {
                        ViewBinding<View> binding = new ViewBinding<>();
                        binding.setView(viewWillSet).setKey(key).setAction(action);
                        Logger.log("Localizer", "fieldName:"+field.getName() + ",key:" + key);
                        bindings.add(binding);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface LoadCallback {

        /**
         * Called after the first refresh and after every later successful load.
         */
        void onReady();
    }
}
