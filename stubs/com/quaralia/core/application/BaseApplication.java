// Stand-in for the maker's framework: the base of the app's Application; getInstance() is the running application.
package com.quaralia.core.application;

public class BaseApplication extends AppContext {
}
