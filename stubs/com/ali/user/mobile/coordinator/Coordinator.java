/* Stand-in for the sign-in SDK's background task runner class (ali.user Coordinator), which the app preloads by name. */
package com.ali.user.mobile.coordinator;

public class Coordinator {
}
