/*
 * Common Serializable base for data beans, with a fixed serialVersionUID.
 */
package com.evtemex.kh.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 123456789L;
}
