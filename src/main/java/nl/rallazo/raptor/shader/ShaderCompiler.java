/*
 * Holds GLSL ES source strings for the shader programs, plus a helper that compiles one stage
 * through GLES20. Vertex shaders pass coordinates to fragment shaders through varyings, so a
 * vertex and fragment string can only be linked when their varying names and types match: vec2
 * a_coords for the textured variants, vec4 a_coords for the sphere pair, and v_textCoords for the
 * sprite and textCoord pairs. compileShader must run on a thread with a current GL context, as
 * every GLES20 call requires.
 */
package nl.rallazo.raptor.shader;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderCompiler {

	/* the minimum that any 2D texture / mesh must do */
	public static String texturedVertexShader =
			"uniform mat4 u_MVP;\n"
					+ "attribute highp vec4 a_Position;\n"
					+ "attribute highp vec2 a_Texcoord;\n"
					+ "varying highp vec2 a_coords;\n" + "\n" + "void main() {\n"
					+ "    gl_Position = u_MVP * vec4(a_Position.x, a_Position.y, a_Position.z, 1.0);\n"
					+ "    a_coords = a_Texcoord;\n" + "}";

	/* the minimum that any OES shader canvas must do */
	public static String oesFragmentShader = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision highp float;"
			+ "uniform highp samplerExternalOES u_Texture;\n"
			+ "varying highp vec2 a_coords;\n" + "\n" + "void main() {\n"
			+ "    gl_FragColor = texture2D(u_Texture, a_coords);\n" + "}";

	/* the minimum that any 2D shader canvas must do */
	public static String textureFragmentShader =
			"#extension GL_OES_EGL_image_external : require\n"
					+ "varying highp vec2 a_coords;\n"
					+ "uniform highp sampler2D u_Texture;\n" + "\n" + "void main() {\n"

					+ "    gl_FragColor = texture2D(u_Texture, a_coords);\n" + "}";

	/* Textured tesselation with configurable rotation matrix */
	public static String texturedMatrixVertexShader =
			"uniform mat4 u_MVP;\n"
					+ "uniform highp mat4 unif_texm;\n"
					+ "attribute highp vec4 a_Position;\n"
					+ "attribute highp vec2 a_Texcoord;\n"
					+ "varying highp vec2 a_coords;\n"
					+ "\n"
					+ "void main() {\n"
					+ "    gl_Position = u_MVP * vec4(a_Position.x, a_Position.y, a_Position.z, 1.0);\n"
					+ "    a_coords =  (unif_texm * vec4(a_Texcoord.x, 1.-a_Texcoord.y, 1.0, 1.0)).xy;\n"

					+ "}";

	/* Grayscale filter */
	public static String grayscaleFragmentShader =
			"#extension GL_OES_EGL_image_external : require\n"
					+ "precision highp float;"
					+ "uniform highp samplerExternalOES u_Texture;\n"
					+ "varying highp vec2 a_coords;\n"

					+ "\n"
					+ "void main() {\n"
					+ "    vec4 tc = texture2D(u_Texture, a_coords);\n"
					+ "    float color = tc.r * 0.3 + tc.g * 0.59 + tc.b * 0.11;\n"
					+ "    gl_FragColor = vec4(color, color, color, 1.0);\n" + "}";

	/* Sphere Shader, expects a skybox uv_sphere mesh tesselation */
	public static String sphereVertexShader = "uniform mat4 u_MVP;\n"
			+ "attribute highp vec4 a_Position;\n" + "varying highp vec4 a_coords;\n"
			+ "\n" + "void main() {\n" + "    a_coords = a_Position;\n"
			+ "    gl_Position = u_MVP * a_Position;\n" + "}";

	/**
	 * Maps each fragment's interpolated object-space position, which sphereVertexShader passes
	 * through unchanged, to equirectangular texture coordinates. lon = atan(z,x) shifted by π
	 * falls in 0..2π. With x = y/r, 2·atan(sqrt(1-x²)/(1+x)) equals acos(y/r), the angle from +Y,
	 * in 0..π. Dividing by (2π, π) then yields u and v in 0..1. Example: (1,0,0) gives lon π and
	 * lat π/2, so (0.5, 0.5), while the top point (0,r,0) gives v = 0.
	 */
	public static String sphereFragmentShader =
			"#extension GL_OES_EGL_image_external : require\n"
					+ "precision highp float;\n"
					+ "uniform highp sampler2D u_Texture;\n"
					+ "varying highp vec4 a_coords;\n"

					+ "\n"
					+ "#define PI 3.1415926535897932384626433832795\n"
					+ "#define TWOPI (PI * 2.0)\n"
					+ "\n"
					+ "void main() {\n"
					+ "    float r = length(a_coords.xyz);\n"
					+ "    float lon = atan(a_coords.z,a_coords.x);\n"
					+ "    lon = lon + (180. * PI / 180.);\n"
					+ "\n"
					+ "float x = a_coords.y / r;\n"
					+ "float lat =  2.*atan( sqrt(1.-x*x)/(1.+x) );"
					+ "    const vec2 rads = vec2(TWOPI, PI);\n"
					+ "    vec2 sphereCoords = vec2( lon,  lat) / rads;\n" + "\n\n"

					+ "    gl_FragColor = texture2D(u_Texture, sphereCoords);\n"

					+ "}";

	/**
	 * Same mapping as sphereFragmentShader, but it samples a samplerExternalOES, so the bound
	 * texture must be a GL_TEXTURE_EXTERNAL_OES one.
	 */
	public static String sphereOesFragmentShader =
			"#extension GL_OES_EGL_image_external : require\n"
					+ "precision highp float;\n"
					+ "uniform highp samplerExternalOES u_Texture;\n"
					+ "varying highp vec4 a_coords;\n"

					+ "\n"
					+ "#define PI 3.1415926535897932384626433832795\n"
					+ "#define TWOPI (PI * 2.0)\n"
					+ "\n"
					+ "void main() {\n"
					+ "    float r = length(a_coords.xyz);\n"
					+ "    float lon = atan(a_coords.z,a_coords.x);\n"

					+ "    lon = lon + (180. * PI / 180.);\n"
					+ "\n"

					+ "float x = a_coords.y / r;\n"
					+ "float lat =  2.*atan( sqrt(1.-x*x)/(1.+x) );\n"

					+ "    const vec2 rads = vec2(TWOPI, PI);\n"
					+ "    vec2 sphereCoords = vec2( lon,  lat) / rads;\n"
					+"\n"

					+ "    gl_FragColor = texture2D(u_Texture, sphereCoords);\n"

					+ "}";

	/**
	 * Picks one horizontal cell of a sprite sheet by dividing u by TextureCoordPointSize, which
	 * must be non-zero, and adding (TextureCoordPointSize - PointSize)/TextureCoordPointSize.
	 * Example: TextureCoordPointSize 4 and PointSize 1 map u 0..1 to 0.75..1.0, the last of four
	 * cells; v is left as is.
	 */
	public static String spriteVertexShader =
	        "uniform mat4 u_Model;\n" + "uniform mat4 u_MVP;\n"
			        + "uniform mat4 u_MVMatrix;\n"
			        + "uniform float PointSize;\n"
			        + "// The size of the sprite being rendered. My sprites are square\n"
			        + "// so I'm just passing in a float.  For non-square sprites pass in\n"
			        + "// the width and height as a vec2.\n"
			        + "uniform float TextureCoordPointSize;\n"
					+"// The top left corner of a given sprite in the sprite-sheet\n"
			        + "attribute vec4 a_Position;\n" + "attribute vec2 a_TextCoord;\n"
			        + "\n"
			        + "varying highp vec2 v_textCoords;\n"
			        + "varying vec2 TextureSize;\n"
			        + "void main() {\n"
			        + "   v_textCoords = a_TextCoord;\n"
			        + "   v_textCoords.x /= TextureCoordPointSize;\n"
			        + "   v_textCoords.x += ((TextureCoordPointSize-PointSize)/TextureCoordPointSize);"
					+"   TextureSize = vec2(TextureCoordPointSize, TextureCoordPointSize);"
			        + "   gl_Position = u_MVP * a_Position;\n" + "}";

	/**
	 * Samples the sprite sheet at the cell coordinates that spriteVertexShader computed.
	 */
	public static String spriteFragmentShader =
			"precision highp float;\n"
					+ "uniform highp sampler2D u_Texture;\n"
					+ "varying highp vec2 v_textCoords;"
					+"varying mediump vec2 TextureSize;\n"
					+ "\n" + "void main() {\n"

					+ "    gl_FragColor =  texture2D(u_Texture, v_textCoords);"
					+ "}";

    /**
     * Plain textured pass-through, paired with textCoordFragmentShader. Its attribute is
     * a_TextCoord, unlike a_Texcoord in texturedVertexShader, so attribute locations must be
     * looked up by the name used in the chosen source.
     */
    public static String textCoordVertexShader =
        "uniform mat4 u_Model;\n" + "uniform mat4 u_MVP;\n"
                + "uniform mat4 u_MVMatrix;\n"
                + "\n"
                + "attribute vec4 a_Position;\n" + "attribute vec2 a_TextCoord;\n"
                + "\n"
                + "varying highp vec2 v_textCoords;\n"
                + "\n"
                + "void main() {\n"
                + "   v_textCoords = a_TextCoord;\n"
                + "   gl_Position = u_MVP * a_Position;\n" + "}";

    public static String textCoordFragmentShader =
        "precision highp float;\n"
                + "uniform highp sampler2D u_Texture;\n"
                + "varying highp vec2 v_textCoords;\n"
                + "\n"
                + "void main() {\n"
                + "       gl_FragColor = texture2D(u_Texture, v_textCoords);\n"
                + "}";

	/**
	 * Creates a shader object of shaderType (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER), compiles
	 * shaderSource into it and returns its handle. A failed compile logs the driver's info log,
	 * deletes the object and throws RuntimeException, so a caller never receives 0.
	 */
	public static int compileShader(int shaderType, String shaderSource) {
		int shader = 0;
		shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, shaderSource);

		// Compile shader source.
		GLES20.glCompileShader(shader);
		// Error detection
		final int[] compileStatus = new int[1];
		// GL writes GL_TRUE, or GL_FALSE (0), into compileStatus[0].
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			Log.e("ShadersUtils",
					"Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
			// Deleting before zeroing releases the failed shader object, whose handle is lost once
			// shader is reset.
			GLES20.glDeleteShader(shader);
			shader = 0;
		}

		// Also covers glCreateShader returning 0, which it does when no shader object can be
		// created.
		if (shader == 0) {
			throw new RuntimeException("Error creating shader.");
		}

		return shader;
	}

}
