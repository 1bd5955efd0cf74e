/* Stand-in for Flutter's MessageCodec: the in-process messenger passes objects, so no member is needed. */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
