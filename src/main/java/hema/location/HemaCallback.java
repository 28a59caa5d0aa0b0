package hema.location;

import kotlin.h;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
@h
public interface HemaCallback {
}
