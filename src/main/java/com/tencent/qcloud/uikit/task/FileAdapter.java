/*
 * RecyclerView adapter that lists attached files by name, each row with a delete icon. It draws
 * straight from the list the caller passes in, so the caller owns that list and must call the
 * notify methods after changing it. Removing a row is left to the listener, which receives the
 * row's position and decides what to remove.
 */
package com.tencent.qcloud.uikit.task;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.TUIKit;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder>{
    /**
     * The caller's list itself, not a copy. getItemCount and binding read it directly.
     */
    private List<FileItem> fileItemList;
    private DeleteFileListener deleteFileListener;  //删除文件监听器

    /***
     * 删除文件监听器
     */
    public interface DeleteFileListener{
        /**
         * Receives the row's current position, which shifts as rows above it are removed.
         */
        void deleteClick(int position);
    }

    /***
     * 设置删除文件监听器
     * @param deleteFileListener
     */
    public void setDeleteFileListener(FileAdapter.DeleteFileListener deleteFileListener){
        this.deleteFileListener = deleteFileListener;
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private ImageView delete;

        public FileViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.name);
            delete = view.findViewById(R.id.delete);
        }

    }

    public FileAdapter(List<FileItem> fileList){
        fileItemList = fileList;
    }

    @NonNull
    @Override
    public FileAdapter.FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context from TUIKit rather than the parent's context.
        LayoutInflater layoutInflater = LayoutInflater.from(TUIKit.getAppContext());
        View view = layoutInflater.inflate(R.layout.task_file_item,parent,false);
        return new FileAdapter.FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileAdapter.FileViewHolder holder, final int position) {
        final FileItem fileItem = fileItemList.get(position);
        holder.name.setText(fileItem.getFileName());
        // Rows bound while no listener is set get no click handler on the delete icon until they
        // are bound again.
        if (deleteFileListener != null){
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so a row that moved up after an
                    // earlier delete reports its new index. For example, the third row reports 1
                    // once the first row is gone.
                    deleteFileListener.deleteClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fileItemList.size();
    }


    public static class FileItem {
        private String fileName;
        private String url;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
