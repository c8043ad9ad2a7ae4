/*
 * Empty open base class that declares no fields or methods.
 */
package com.dradenor.infra.napay.pay

open class PayRequestParams {


}
