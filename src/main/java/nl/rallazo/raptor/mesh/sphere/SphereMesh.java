/*
 * Builds a UV sphere in direct, native-order NIO buffers. generate fills a latitude/longitude grid
 * of positions, unit normals and texture coordinates, plus a triangle index list. interleave then
 * expands those indices into a non-indexed x,y,z,u,v stream. interleave reads the buffers that
 * generate fills, so generate must run first.
 */
package nl.rallazo.raptor.mesh.sphere;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SphereMesh {
    /*
    generate vertices, normals and texcoords for the sphere
     */
    FloatBuffer positions;
    FloatBuffer normals;
    FloatBuffer texCoords;
    ShortBuffer indices;

    /**
     * Six indices per grid cell, so interleave emits one vertex per index.
     */
    public int indexCount;

    FloatBuffer interleaved = null;

    public int generate(float radius, int slices, int precision) {
        int numVertices  = slices * precision * 3;
        indexCount = 6 * slices * precision;

        positions = ByteBuffer.allocateDirect(numVertices * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        normals = ByteBuffer.allocateDirect(numVertices * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(numVertices * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indices = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();

        MeshVector zeroZero = new MeshVector();
        MeshVector currentPos = new MeshVector();
        MeshVector posOut = new MeshVector();

        int positionIndex = 0;
        int normalIndex = 0;
        int uvIndex = 0;

        // create vertices, normals
        for(int i = 0; i <= slices; i++) {
            float latFrac = ((float) i / (float) slices);
            zeroZero.set(0, 1, 0);
            zeroZero.rotateZ((float) Math.PI * latFrac);

            // Each ring has precision+1 vertices. j=0 and j=precision sit at the same point but
            // carry u=0 and u=1, so u spans the full 0..1 around the ring.
            for(int j = 0; j <= precision; j++) {
                float lonFrac = ((float) j / (float) precision);
                currentPos.set(zeroZero);
                currentPos.rotateY((float) (Math.PI * 2.0f) * lonFrac);

                posOut.set(currentPos);
                posOut.scale(radius);

                positions.put(positionIndex++, posOut.x);
                positions.put(positionIndex++, posOut.y);
                positions.put(positionIndex++, posOut.z);

                normals.put(normalIndex++, currentPos.x);
                normals.put(normalIndex++, currentPos.y);
                normals.put(normalIndex++, currentPos.z);
                texCoords.put(uvIndex++, lonFrac);
                texCoords.put(uvIndex++, latFrac);
            }
        }

        // stride is the number of vertices per ring, and each cell (i,j) becomes two triangles.
        // Example with precision 4: stride is 5, and cell (0,0) gives 0,6,1 and 0,5,6. Indices are
        // cast to short, so vertex numbers must stay within 32767.
        int stride = precision + 1;
        int faceIndex = 0;
        for (int i = 0; i < slices; i++) {
            int index = i*stride;
            for (int j = 0; j < precision; j++){
                indices.put(faceIndex++, (short) (index + j + 0));
                indices.put(faceIndex++, (short) (index + j + 1 + stride));
                indices.put(faceIndex++, (short) (index + j + 1));


                indices.put(faceIndex++, (short) (index + j + 0));
                indices.put(faceIndex++, (short) (index + j + 0 + stride));
                indices.put(faceIndex++, (short) (index + j + 1 + stride));
            }
        }

        return indexCount;
    }

    public FloatBuffer interleave() {
        // setup interleaved data instead:
        FloatBuffer interleaved = ByteBuffer.
                allocateDirect(indexCount * 4 * 5).
                order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // loop per vertex
        int iibi = 0;
        // Each index becomes a full vertex of five floats. x and z are read swapped, so each
        // emitted position is (z, y, x) of the generated one. The absolute puts leave the buffer
        // position at 0.
        for(int i=0; i < indexCount; i++) {
            // take every index, and create vertex
            short index = indices.get(i);

            // x
            interleaved.put(iibi++, positions.get(index * 3 + 2));
            // y
            interleaved.put(iibi++, positions.get(index * 3 + 1));
            // z
            interleaved.put(iibi++, positions.get(index * 3 + 0));

            // u
            interleaved.put(iibi++, texCoords.get(index * 2 + 0));


            // v
            interleaved.put(iibi++, texCoords.get(index * 2 + 1));
        }

        return interleaved;
    }
}
