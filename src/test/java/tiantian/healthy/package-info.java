/** All tests draw real pixels, in one sandbox, so the host's servers start once. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package tiantian.healthy;

import org.robolectric.annotation.GraphicsMode;
