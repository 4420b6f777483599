// Stand-in for the WhatIf library's marker annotation (com.github.skydoves:whatif, which the
// registry reached here does not serve). It only marks the in-tree whatif_android inline functions
// and changes nothing at run time.
package com.skydoves.whatif;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface WhatIfInlineOnly {
}
