package io.Mirazo.Dalben;

/**
 * Declares no members. Package-private, visible only inside io.Mirazo.Dalben.
 */
class ToastHelper {
}
