/*
 * Defines one GPUImage filter: a fragment shader plus five lookup textures that restyle each pixel
 * in fixed stages. The constructor hands the shader to IFImageFilter and then registers the
 * textures. They are added in the same order as the shader's inputImageTexture2 to
 * inputImageTexture6 uniforms, whose comments name them process, blowout, contrast, luma and
 * screen.
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

import com.android.anima.R;

public class IFBrannanFilter extends IFImageFilter {

	/**
	 * Each stage maps every channel through a one-row lookup texture sampled at y = 0.5, with x
	 * set to the channel value. After the process curve, a 3x3 matrix mixes the channels. The
	 * blowout curve is then blended in by smoothstep of d, the squared distance from the center in
	 * [-1, 1] coordinates: d = 0 at the center keeps only the blowout result, and d >= 1 keeps
	 * none of it. The contrast curve follows, then a half-and-half mix with the luma texture
	 * sampled at brightness .3R + .59G + .11B, and last the screen curve, with output alpha fixed
	 * at 1.
	 */
	private static final String SHADER =
	"\n" +
	" precision lowp float;\n" +
	" \n" +
	" varying highp vec2 textureCoordinate;\n" +
	" \n" +
	" uniform sampler2D inputImageTexture;\n" +
	" uniform sampler2D inputImageTexture2;  //process\n" +
	" uniform sampler2D inputImageTexture3;  //blowout\n" +
	" uniform sampler2D inputImageTexture4;  //contrast\n" +
	" uniform sampler2D inputImageTexture5;  //luma\n" +
	" uniform sampler2D inputImageTexture6;  //screen\n" +
	" \n" +
	" mat3 saturateMatrix = mat3(\n" +
	"                            1.105150,\n" +
	"                            -0.044850,\n" +
	"                            -0.046000,\n" +
	"                            -0.088050,\n" +
	"                            1.061950,\n" +
	"                            -0.089200,\n" +
	"                            -0.017100,\n" +
	"                            -0.017100,\n" +
	"                            1.132900);\n" +
	" \n" +
	" vec3 luma = vec3(.3, .59, .11);\n" +
	" \n" +
	" void main()\n" +
	" {\n" +
	"     \n" +
	"     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
	"     \n" +
	"     vec2 lookup;\n" +
	"     lookup.y = 0.5;\n" +
	"     lookup.x = texel.r;\n" +
	"     texel.r = texture2D(inputImageTexture2, lookup).r;\n" +
	"     lookup.x = texel.g;\n" +
	"     texel.g = texture2D(inputImageTexture2, lookup).g;\n" +
	"     lookup.x = texel.b;\n" +
	"     texel.b = texture2D(inputImageTexture2, lookup).b;\n" +
	"     \n" +
	"     texel = saturateMatrix * texel;\n" +
	"     \n" +
	"     \n" +
	"     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n" +
	"     float d = dot(tc, tc);\n" +
	"     vec3 sampled;\n" +
	"     lookup.y = 0.5;\n" +
	"     lookup.x = texel.r;\n" +
	"     sampled.r = texture2D(inputImageTexture3, lookup).r;\n" +
	"     lookup.x = texel.g;\n" +
	"     sampled.g = texture2D(inputImageTexture3, lookup).g;\n" +
	"     lookup.x = texel.b;\n" +
	"     sampled.b = texture2D(inputImageTexture3, lookup).b;\n" +
	"     float value = smoothstep(0.0, 1.0, d);\n" +
	"     texel = mix(sampled, texel, value);\n" +
	"     \n" +
	"     lookup.x = texel.r;\n" +
	"     texel.r = texture2D(inputImageTexture4, lookup).r;\n" +
	"     lookup.x = texel.g;\n" +
	"     texel.g = texture2D(inputImageTexture4, lookup).g;\n" +
	"     lookup.x = texel.b;\n" +
	"     texel.b = texture2D(inputImageTexture4, lookup).b;\n" +
	"     \n" +
	"     \n" +
	"     lookup.x = dot(texel, luma);\n" +
	"     texel = mix(texture2D(inputImageTexture5, lookup).rgb, texel, .5);\n" +
	"\n" +
	"     lookup.x = texel.r;\n" +
	"     texel.r = texture2D(inputImageTexture6, lookup).r;\n" +
	"     lookup.x = texel.g;\n" +
	"     texel.g = texture2D(inputImageTexture6, lookup).g;\n" +
	"     lookup.x = texel.b;\n" +
	"     texel.b = texture2D(inputImageTexture6, lookup).b;\n" +
	"     \n" +
	"     gl_FragColor = vec4(texel, 1.0);\n" +
	" }\n";
	
	public IFBrannanFilter(Context context) {
		super(context, SHADER);
		setRes();
	}
	
	/**
	 * Registers the five lookup images from drawable resources, after the shader has been handed
	 * to the superclass.
	 */
	private void setRes() {
		addInputTexture(R.drawable.brannan_process);
		addInputTexture(R.drawable.brannan_blowout);
		addInputTexture(R.drawable.brannan_contrast);
		addInputTexture(R.drawable.brannan_luma);
		addInputTexture(R.drawable.brannan_screen);
	}

}
