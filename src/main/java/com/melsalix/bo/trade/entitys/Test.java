/*
 * Empty Serializable type with no fields or methods.
 */
package com.melsalix.bo.trade.entitys;

import java.io.Serializable;

public class Test implements Serializable {

}
