/*
 * Holds a 3x3 float matrix in a nine-element row-major array. It supports copying, printing,
 * in-place right multiplication (this = this × mat2), and an inverse that is built from the scale
 * and translation entries only.
 */
package com.syriRa.VCore.view.textScene.util;

/**
 * 3x3矩阵
 */
public class Matrix3 {

    /**
     * Private and returned only as copies, so the matrix changes only through setValues and
     * multiply.
     */
    private final float[] data = new float[9];

    /**
     * 默认所有元素为0
     */
    public Matrix3() {

    }

    public Matrix3(float[] values) {
        this();
        setValues(values);
    }

    /**
     * a[0], a[1], a[2],
     * <br/>
     * a[3], a[4], a[5],
     * <br/>
     * a[6], a[7], a[8]
     */
    public void setValues(float[] values){
        // Copies values.length entries. An array longer than nine throws
        // ArrayIndexOutOfBoundsException; a shorter one leaves the remaining entries unchanged.
        int length = values.length;
        for (int i = 0; i < length; i++){
            data[i] = values[i];
        }
    }

    public float[] getValues() {
        float[] copy = new float[9];
        System.arraycopy(data, 0, copy, 0, 9);
        return copy;
    }

    public Matrix3 copy() {
        return new Matrix3(getValues());
    }

    public void println(){
        System.out.println("data--->"+data[0]+"  "+data[1]+"  "+data[2]);
        System.out.println("              "+data[3]+"  "+data[4]+"  "+data[5]);
        System.out.println("              "+data[6]+"  "+data[7]+"  "+data[8]);
    }

    public void multiply(Matrix3 mat2) {
        // Both operands are copied before data is overwritten, so m.multiply(m) still reads the
        // original entries.
        float[] a = copy().getValues();
        float[] b = mat2.copy().getValues();

        data[0] = a[0] * b[0] + a[1] * b[3] + a[2] * b[6];
        data[1] = a[0] * b[1] + a[1] * b[4] + a[2] * b[7];
        data[2] = a[0] * b[2] + a[1] * b[5] + a[2] * b[8];

        data[3] = a[3] * b[0] + a[4] * b[3] + a[5] * b[6];
        data[4] = a[3] * b[1] + a[4] * b[4] + a[5] * b[7];
        data[5] = a[3] * b[2] + a[4] * b[5] + a[5] * b[8];

        data[6] = a[6] * b[0] + a[7] * b[3] + a[8] * b[6];
        data[7] = a[6] * b[1] + a[7] * b[4] + a[8] * b[7];
        data[8] = a[6] * b[2] + a[7] * b[5] + a[8] * b[8];
    }
    
    /**
     * 反转矩阵
     */
    public Matrix3 inverseMatrix() {
        // Inverts the matrix as if it were [a 0 c; 0 e f; 0 0 1], using only entries 0, 2, 4 and
        // 5. For example, a=2 and c=10 give 0.5 and -5. A zero a or e yields infinity.
        final float values[] = copy().getValues();
        final float temp1 = values[0];
        final float temp2 = values[4];
        values[0] = 1.0f / temp1;
        values[1] = 0;
        values[2] = (data[2] / temp1) * -1;
        values[3] = 0;
        values[4] = 1.0f / temp2;
        values[5] = (data[5] / temp2) * -1;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
        return new Matrix3(values);
    }

}
