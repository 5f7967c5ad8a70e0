package extractor.track;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import com.google.android.exoplayer2.Format;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.Arrays;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Receives one track's output from an extractor: format changes, raw sample bytes, and the
 * metadata that closes each sample.
 */
public interface TrackOutput {

  /**
   * Provides the metadata of a sample.
   *
   * @param timeUs The media time of the sample, in microseconds.
   * @param flags Flags that accompany the sample.
   * @param size The size of the sample data, in bytes.
   * @param offset The offset of the sample data.
   * @param cryptoData The encryption data required to decrypt the sample.
   */
  void commitSample(
      long timeUs, int flags, int size, int offset, CryptoData cryptoData);

  /**
   * Called when the format of the media being extracted changes.
   *
   * @param format The new format.
   */
  void format(Format format);

  /**
   * Reads up to {@code length} bytes from the input into the sample data.
   *
   * @param input The {@link DataReader} from which to read.
   * @param length The maximum number of bytes to read from the input.
   * @param allowEndOfInput Whether reaching the end of the input having read no data is
   *     permitted.
   * @return The result of the read.
   */
  int readFromInput(DataReader input, int length, boolean allowEndOfInput)
      throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException,
          AssetDataSource.AssetDataSourceException, UdpDataSource.UdpDataSourceException,
          ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
          DataSourceException;

  /**
   * Reads up to {@code length} bytes from the input into the sample data.
   *
   * @param input the {@link DataReader} from which to read
   * @param length The maximum number of bytes to read from the input.
   * @param allowEndOfInput Whether reaching the end of the input having read no data is
   *     permitted.
   * @param offset the offset of the data
   * @return The result of the read.
   */
  int readFromInputOffset(DataReader input, int length, boolean allowEndOfInput, int offset)
      throws RawResourceDataSource.RawResourceDataSourceException, EOFException, InterruptedIOException,
          AssetDataSource.AssetDataSourceException, UdpDataSource.UdpDataSourceException,
          ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
          DataSourceException;

  /**
   * Appends to the current sample.
   *
   * @param buffer A {@link ParsableByteArray} from which to read the sample data.
   * @param length The number of bytes to read.
   */
  void appendSampleData(ParsableByteArray buffer, int length);

  /**
   * Appends to the current sample.
   *
   * @param data A {@link ParsableByteArray} from which to read the sample data.
   * @param length The number of bytes to read.
   * @param offset the offset of the data
   */
  void appendSampleDataAt(ParsableByteArray data, int length, int offset);


  /** Holds encryption data required to decrypt a sample. */
  final class CryptoData {

    /**
     * The key array is kept by reference, not copied, so later writes to it change equals and
     * hashCode results.
     */
    public final int cryptoMode;
    public final byte[] cryptoKey;
    public final int clearBlocks;
    public final int encryptedBlocks;

    public CryptoData(int cryptoMode, byte[] cryptoKey, int clearBlocks, int encryptedBlocks) {
      this.cryptoMode = cryptoMode;
      this.cryptoKey = cryptoKey;
      this.clearBlocks = clearBlocks;
      this.encryptedBlocks = encryptedBlocks;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // Requires the exact same class. Because the class is final, this matches an instanceof
      // check plus a null check.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      CryptoData other = (CryptoData) obj;
      // The key is compared by content. Distinct arrays with the same bytes compare equal, and a
      // null key only equals another null key.
      return cryptoMode == other.cryptoMode
          && encryptedBlocks == other.encryptedBlocks
          && clearBlocks == other.clearBlocks
          && Arrays.equals(cryptoKey, other.cryptoKey);
    }

    /**
     * Hashes the same four fields that equals compares, so equal instances always hash equally.
     */
    @Override
    public int hashCode() {
      int result = cryptoMode;
      // Arrays.hashCode hashes by content and gives 0 for null. For example, mode 1, null key and
      // zero block counts give ((1*31+0)*31+0)*31+0 = 29791.
      result = 31 * result + Arrays.hashCode(cryptoKey);
      result = 31 * result + clearBlocks;
      result = 31 * result + encryptedBlocks;
      return result;
    }
  }
}
