/*
 * Splits the byte stream read from a level into text sentences and hands them to a shared queue.
 * Each call to extractLevelMessages joins the bytes left over from the previous call with the new
 * read. It then cuts out every complete frame and keeps the unterminated tail in remaining for the
 * next call. The delimiter depends on the current Level instance: ETX for Topcon/Sokkia levels,
 * otherwise CRLF, then LF, then CR. All state lives in one shared instance, so the calls for one
 * stream must go through it in read order.
 */
package com.solravo.level.sentence;

import com.solravo.level.Level;
import com.solravo.level.LevelUtil;
import com.solravo.level.protocol.topcon_sokkia.TopconSokkiaLevel;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SentenceExtractor {
    /**
     * Created lazily on the first getInstance call and reused afterwards, so the carried-over
     * bytes belong to this one object.
     */
    private static SentenceExtractor instance = null;

    private final byte[] CRLF = {0x0D, 0x0A};
    private final byte[] CR = {0x0D};
    private final byte[] LF = {0x0A};
    private final byte[] ETX = {0x03};

    /**
     * Bytes after the last delimiter found, prepended to the next read; they are empty after a
     * call that ended exactly on a delimiter.
     */
    private byte[] remaining = new byte[0];

    public static SentenceExtractor getInstance() {
        if (instance == null) {
            instance = new SentenceExtractor();
        }
        return instance;
    }

    /**
     * 从缓冲区中截取完整的消息
     * 如果存在不完整的消息信息，将保存到全局字节数组remaining当中，下次调用时把数据还原
     * 1.找到完整的消息，加入到sentences中，继续截取
     * 2.没有找到完整的消息，把所有剩余数据装载入remaining里，结束
     *
     * @param new_buffer 新读到的数据
     * @param sentences  完整消息队列
     */
    public void extractLevelMessages(byte[] new_buffer, ConcurrentLinkedQueue<Sentence> sentences) {
        //1.remaining残余数据过长时视为有问题的数据，clear
        if (this.remaining.length > 2048) {
            this.remaining = new byte[0];
        }
        byte[] buffer = new byte[remaining.length + new_buffer.length];//待拼接数组
        if (this.remaining.length != 0) {
            System.arraycopy(remaining, 0, buffer, 0, remaining.length);//将remaining字节拷贝进buffer
        }
        if (new_buffer.length != 0) {
            System.arraycopy(new_buffer, 0, buffer, remaining.length, new_buffer.length);//将new_buffer加到buffer末尾
        }
        //至此，buffer中包括了上次剩余的byte与本次读入的byte
        remaining = new byte[0];//clear

        // 接下来要考虑的是sentnce的构成可能性了，通过索引是CRLF还是CR还是ETX还是LF来判断
        int crlf_idx = -1;
        int cr_idx = -1;
        int etx_idx = -1;
        int lf_idx = -1;
        int sentence_start = 0;
        // The loop stops when the buffer is used up or when the else branch stores the tail; every
        // other branch moves sentence_start past the delimiter it consumed.
        while (sentence_start != -1 && sentence_start < buffer.length) {//当still有数据没有getSentence 且 当前索引号<数据长度
            // 更新索引
            crlf_idx = -1;
            cr_idx = -1;
            lf_idx = -1;
            etx_idx = -1;
            // A read that starts with LF ends a CRLF whose CR ended the previous read.
            if (sentence_start == 0 && buffer[0] == LF[0]) {
                sentence_start = 1;
                continue;
            }
            // ETX is searched for every level type, but only the Topcon/Sokkia branch below uses
            // it.
            etx_idx = LevelUtil.getByteIndexOf(buffer, ETX, sentence_start);
            //ETX分隔只用于拓扑康/索佳水准仪，否则按换行符分隔
            if (!(Level.getInstance() instanceof TopconSokkiaLevel)) {
                //从sentence_start之后依次查找CRLF、LF、CR
                crlf_idx = LevelUtil.getByteIndexOf(buffer, CRLF, sentence_start);
                if (crlf_idx == -1) {
                    lf_idx = LevelUtil.getByteIndexOf(buffer, LF, sentence_start);
                    if (lf_idx == -1) {
                        cr_idx = LevelUtil.getByteIndexOf(buffer, CR, sentence_start);
                    }
                }
            }
            // For a Topcon/Sokkia level without an ETX, the line-break indexes stay -1, so the
            // partial frame falls through to the else branch and waits for more data.
            if (etx_idx != -1 && Level.getInstance() instanceof TopconSokkiaLevel) {
                // For Topcon/Sokkia levels a frame ends only at ETX and may span several lines and
                // reads; the line breaks are stripped below.
                String original = new String(LevelUtil.subBytes(buffer, sentence_start, etx_idx - sentence_start));
                //去除内部的回车和换行
                sentences.offer(new Sentence(original.replaceAll("[\r\n]", "")));
                sentence_start = etx_idx + 1;
            } else if (crlf_idx != -1) {
                String original = new String(LevelUtil.subBytes(buffer, sentence_start, crlf_idx - sentence_start));
                sentences.offer(new Sentence(original));
                sentence_start = crlf_idx + 2;
            } else if (lf_idx != -1) {
                if (lf_idx == 0) {
                    sentence_start = lf_idx + 1;
                    continue;
                }
                String original = new String(LevelUtil.subBytes(buffer, sentence_start, lf_idx - sentence_start));
                sentences.offer(new Sentence(original));
                sentence_start = lf_idx + 1;
            } else if (cr_idx != -1) {
                String original = new String(LevelUtil.subBytes(buffer, sentence_start, cr_idx - sentence_start));
                sentences.offer(new Sentence(original));
                sentence_start = cr_idx + 1;
            } else {
                // Whatever is left after the last complete sentence, with no delimiter found, is
                // kept for the next call.
                this.remaining = LevelUtil.subBytes(buffer, sentence_start, buffer.length - sentence_start);
                break;
            }
        }
    }

    /**
     * Discards the carried-over partial data, so the next call starts from only the bytes it is
     * given.
     */
    public void clearBuffer() {
        this.remaining = new byte[0];
    }
}
