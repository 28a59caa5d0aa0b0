/*
 * Callback interface with one method that supplies the current AppState.
 */
package hema.location;

import com.alibaba.android.dingtalk.anrcanary.data.AppState;

public interface AppStateProvider {

    AppState getAppState();
}
