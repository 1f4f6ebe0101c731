// Stand-in for the maker's framework: request signing options; the app only constructs it, and it carries nothing here.
package com.quaralia.core.util.security;

public class SecurityParam {
}
