// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): the delegate of
// a custom page layout. PhoneNumberAuthHelper attaches the page's Context and root View, then calls
// onViewCreated with that view.
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private Context context;
    private View rootView;

    public abstract void onViewCreated(View view);

    /** Called by PhoneNumberAuthHelper before onViewCreated. */
    public final void attach(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
