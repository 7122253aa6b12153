// Stand-in for the cybetec payment SDK's PaymentInitHandler (handed to Pay.init; the app never calls it).
package com.cybetec.handler;

public interface PaymentInitHandler {
}
