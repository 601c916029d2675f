/*
 * A second name for ImageCompressor, used with setStyle and a ComposeCallback.
 */
package compose.core.core

typealias ImageComposer = compress.core.common.ImageCompressor
